/*
 * A chapter row on the column detail screen. It shows the title, the teacher and the end time,
 * plus a download status icon. The icon is chosen from the stored download record for the
 * logged-in user and the live state the download manager reports. onSetData keeps the record in
 * downloadInfo. onClick reads it, sending code 251 with bean and record for the icon, or 252 with
 * just the bean for the row.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.video.UrlBuilder;
import com.belrefen.common.util.DateUtils;
import com.belrefen.course.R;
import com.belrefen.course.model.SubscribeBean;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.VideoDownloadManager;

/**
 * 专栏详情--章节item
 */
public class SubscribeDateilsItemView extends AbsLinearLayout implements
		View.OnClickListener {

	private TextView titleView;
	private TextView timeView;
	private ImageView statusView;

    private RelativeLayout itemLayout;
	private SubscribeBean subscribeBean;
	/**
	 * Record found at the last bind; null when logged out or when no stored download matched.
	 */
	private GDownloadInfo downloadInfo;
	private VideoDownloadManager downloadManager;
    public SubscribeDateilsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubscribeDateilsItemView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		// defStyleAttr is dropped here, so this constructor matches the two-argument one.
		super(context, attrs);
	}

    public SubscribeDateilsItemView(Context context) {
		super(context, null);
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onInit() {
		titleView = (TextView) findViewById(R.id.subscribe_dateils_item_title);
		timeView = (TextView) findViewById(R.id.subscribe_dateils_item_time);
		statusView = (ImageView) findViewById(R.id.subscribe_dateils_item_status);
		statusView.setOnClickListener(this);

        itemLayout = (RelativeLayout)findViewById(R.id.subscribe_dateils_item_rl);
        itemLayout.setOnClickListener(this);

		// The manager is fetched once here and then used by every later onSetData.
		downloadManager = VideoDownloadManager.getInstance(mContext);
	}

	@Override
	protected void onSetData(Object data) {
		if (data == null || !(data instanceof SubscribeBean)) {
			return;
		}
		subscribeBean = (SubscribeBean) data;
		titleView.setText(subscribeBean.getName());
		// The second line reads "teacher | yyyy.MM.dd HH:mm:ss", built from the teacher name and
		// the formatted end date.
		timeView.setText(subscribeBean.getTeacherName() + " | "
				+ DateUtils.formatTime(subscribeBean.getEndDate(),
						"yyyy.MM.dd HH:mm:ss"));

		if (User.me().isLogin()) {
			// The stored record is keyed by the vid built from the source id and the CC vid,
			// together with the part id.
			String sourceVid = UrlBuilder.buildVid(
					subscribeBean.getSourceId(), subscribeBean.getCCVid());
			downloadInfo = GreenDaoUtils.queryDownloadByVid(mContext,
					sourceVid,subscribeBean.getPartId());
			// With no stored record, the icon shows start and the method returns.
			if (downloadInfo == null) {
				statusView.setImageResource(R.drawable.ke_start_downloa);
				return;
			}

			// The live state is looked up by the stored record's vid in a map the manager builds
			// fresh on each bind.
			DownloadInfo info = downloadManager.buildDownloadInfoMap().get(
					downloadInfo.getVid());
			// Waiting, started and loading show pause; cancelled and failure show start again;
			// success shows finished. Any other state leaves the icon unchanged.
			switch (info.getState()) {
				case WAITING:
				case STARTED:
				case LOADING:
					statusView
							.setImageResource(R.drawable.ke_ic_download_pause);
					break;
				case CANCELLED:
				case FAILURE:
					statusView.setImageResource(R.drawable.ke_start_downloa);
					break;
				case SUCCESS:
					statusView.setImageResource(R.drawable.ke_download_finish);
					break;
			}
		}else {
			// Clearing the record means a status click while logged out sends null instead of a
			// record left over from an earlier bind.
			downloadInfo = null;
			statusView.setImageResource(R.drawable.ke_start_downloa);
		}
	}

	@Override
	public void onClick(View v) {
		// Without a listener, clicks on both the icon and the row are ignored.
		if (mUIEventListener == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.subscribe_dateils_item_status) {
            // downloadInfo comes from the last bind and is null when logged out or no record matched.
            mUIEventListener.update((short) 251, subscribeBean, downloadInfo);
		} else if (id == R.id.subscribe_dateils_item_rl) {
            // A click on the row itself sends only the bean, with no download record.
            mUIEventListener.update((short) 252, subscribeBean);
		}
	}
}
