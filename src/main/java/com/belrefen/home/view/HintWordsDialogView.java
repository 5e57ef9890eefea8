/*
 * Gives the default dialog a rounded body. After the base init it takes the shared gradient
 * drawable, makes it mutable, sets a 10 dp corner radius and uses it as the body background.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.ui.dialog.DefaultDialogView;
import com.belrefen.pay.R;

public class HintWordsDialogView extends DefaultDialogView {


    public HintWordsDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit(Intent intent) {
        super.onInit(intent);

        View bodyView = findViewById(R.id.gp_body);

        // mutate() keeps the corner change from reaching other users of the same drawable
        // resource.
        GradientDrawable dragShape = (GradientDrawable) getResources().getDrawable(R.drawable.gen_maincolor_gradient).mutate();
        // Converts 10 dp to pixels, e.g. 30 px at density 3.
        dragShape.setCornerRadius(10 * DisplayUtil.density);
        bodyView.setBackgroundDrawable(dragShape);
    }

}
