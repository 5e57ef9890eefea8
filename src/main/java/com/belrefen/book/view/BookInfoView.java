/*
 * A ConstraintLayout that shows a test point as a book card: its name, its summary, and a cover
 * image that Glide loads from the point's summary url. The three child views are looked up on the
 * first setData call, so that call needs the layout's children with these ids already inflated.
 * Later calls only reset the texts and the image.
 */
package com.belrefen.book.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.TestPoint;

public class BookInfoView extends ConstraintLayout{

    private TextView nameView, descView;
    private ImageView coverView;

    public BookInfoView(Context context) {
        super(context);
    }

    public BookInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(TestPoint point) {
        // A null point returns early and leaves the previous content on screen.
        if (point == null) {
            return;
        }
        // nameView being null signals that none of the three views has been looked up yet; all
        // three are found together.
        if (nameView == null) {
            nameView = (TextView) findViewById(R.id.book_tv_name);
            descView = (TextView) findViewById(R.id.book_tv_desc);
            coverView = (ImageView) findViewById(R.id.book_iv_cover);
        }
        nameView.setText(point.getName());
        descView.setText(point.getSummary());
        // Until the image arrives the default vertical cover shows, as in the book list.
        Glide.with(nameView.getContext())
                .load(point.getSummaryUrl())
                .placeholder(R.drawable.book_ic_vertical_default)
                .into(coverView);
    }
}
