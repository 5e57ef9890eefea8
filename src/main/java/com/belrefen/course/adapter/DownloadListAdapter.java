/*
 * Draws a flat downloadable catalogue, rendering each DownloadItem by its showType: 0 is hidden, 1
 * is a coloured series heading, 2 is a chapter row with an expand icon, and 3 is a lesson row with
 * a download button and state text. For lesson rows, getView looks up the item's DownloadInfo in
 * the VideoDownloadManager and lets the holder turn its state into an icon and text. The adapter
 * itself handles taps on the download button. It skips lessons already recorded in the database
 * and otherwise starts a download through CourseDownloadCtrl. The holder is an inner class so it
 * can use the adapter's listener, currentItem and needRefresh.
 */
package com.belrefen.course.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.util.DisplayUtil;
import com.belrefen.course.R;
import com.belrefen.course.model.ClassHour;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.listener.UIEventListener;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.VideoDownloadManager;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * 加载下载列表
 */
public class DownloadListAdapter extends BaseItemAdapter<DownloadItem> implements View.OnClickListener {
    private Context context;
    /**
     * When true, unfinished lesson rows hide their download button after their state has been
     * bound.
     */
    private boolean hideDownload;//是否隐藏下载按钮
    private VideoDownloadManager downloadManager;
    private CourseDownloadCtrl downloadCtrl;
    private UIEventListener uiEventListener;

    /**
     * 分类的背景色  显示型
     */
    public int[] sectionPaddingColors;
    /**
     * Text colours for series headings, indexed like sectionPaddingColors by the item's series
     * index. Both arrays need an entry for every series index that occurs.
     */
    public int[] sectionTextColors;
    /**
     * Last lesson reported as finished; updateDownloadState compares ids against it so update 20
     * is sent once for each newly finished lesson.
     */
    private DownloadItem currentItem;
    /**
     * When true, every state update in a holder calls notifyDataSetChanged and redraws the whole
     * list.
     */
    private boolean needRefresh;

    /**
     * Changes visibility only when the view is not already shown on screen.
     */
    private void showView(View view) {
        if (!view.isShown()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Writes the fallback title into the item itself when it has none, so later binds of the same
     * item already carry it. The holder argument is not read.
     */
    private void setDefaultTitle(ViewHolder holder, DownloadItem item) {
        String title = item.getmTitle();
        if (title == null) {
            item.setmTitle(context.getString(R.string.no_class_list));
        }
    }

    public boolean isHideDownload() {
        return hideDownload;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadItem item = getItem(position);
        ViewHolder holder;
        // A new row stores its looked-up views in a ViewHolder kept as the view's tag. A recycled
        // row reads that holder back instead of searching again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ke_item_one_catalog, parent, false);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.gp_root_ch);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.downloadButton = (Button) convertView.findViewById(R.id.btn_download);
            holder.downloadButton.setOnClickListener(this);
            Drawable background = holder.downloadButton.getBackground();
            // Keeps the button's inflated background as a ConstantState so updateDownloadState can
            // restore a fresh copy when a row has no download info.
            holder.defaultButtonBackground = background == null ? null : background.getConstantState();
            holder.expandIcon = (ImageView) convertView.findViewById(R.id.iv_expandState);
            holder.downloadStateText = (TextView) convertView.findViewById(R.id.tv_downstate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.context = context;
        if (holder.downloadButton != null) {
            // The item is stored on the button so onClick and the SUCCESS state can tell which
            // lesson the button belongs to.
            holder.downloadButton.setTag(item);
        }

        if (item.isExpand()) {
            holder.expandIcon.setImageResource(R.drawable.ke_ic_expand);
        } else {
            holder.expandIcon.setImageResource(R.drawable.ke_ic_collapse);
        }
        if (item.getShowType() == 0) {
            holder.rootLayout.setVisibility(View.GONE);
            String logoPath = item.getImgUrl();

        } else {
            // At density 2 the row gets 10 px of padding above and below (5 × 2); other densities
            // get none.
            if (DisplayUtil.density == 2) {
                holder.rootLayout.setPadding(0, (int) (DisplayUtil.density * 5), 0, (int) (DisplayUtil.density * 5));
            } else {
                holder.rootLayout.setPadding(0, 0, 0, 0);
            }
            holder.rootLayout.setVisibility(View.VISIBLE);
            String logoPath = item.getImgUrl();
            switch (item.getShowType()) {
                case 3: //节
                    holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                    if (holder.titleText != null) {
                        holder.titleText.setTextColor(context.getResources().getColor(R.color.gen_txt_title));
                        holder.expandIcon.setVisibility(View.GONE);
                        holder.downloadButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2: //章
                    // Chapters at hierarchy 3 are indented by 10 times the density, for example 20
                    // px at density 2. This call also replaces the vertical padding set above with
                    // zero.
                    if (item.hierarchy == 3) {
                        holder.rootLayout.setPadding((int) (DisplayUtil.density * 10), 0, 0, 0);
                    }
                    holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.ke_bg_chapter));
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.expandIcon.setVisibility(View.VISIBLE);
                    holder.titleText.setTextColor(context.getResources().getColor(R.color.gen_txt_tint_content));
                    break;
                case 1: //专业序列
                    holder.rootLayout.setVisibility(View.VISIBLE);
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.expandIcon.setVisibility(View.GONE);
                    // Series headings take their text and background colours from the two arrays
                    // at the item's series index.
                    holder.titleText.setTextColor(sectionTextColors[item.getSeriesIndex()]);
                    holder.rootLayout.setBackgroundColor(sectionPaddingColors[item.getSeriesIndex()]);
                    break;
                default:
                    break;
            }
            if (holder.titleText != null) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(item.getmTitle());
            }
            if (item.getShowType() == 3) {
                setDefaultTitle(holder, item);
                // The map may be keyed by file name or by the item id as text. The file name is
                // tried first and the id is the fallback; info stays null when neither key is
                // present.
                Map<String, DownloadInfo> downloadInfoMap = downloadManager.buildDownloadInfoMap();

                DownloadInfo info = downloadInfoMap.get(item.fileName);
                if (info == null) {
                    info = downloadInfoMap.get(String.valueOf(item.id));
                }
                holder.downloadButton.setVisibility(View.VISIBLE);
                // A finished lesson keeps a visible but non-clickable button and skips the state
                // update.
                if (item.isFinish) {
                    holder.downloadButton.setClickable(false);
                } else {
                    holder.downloadInfo = info;
                    holder.downloadButton.setClickable(true);
                    holder.updateDownloadState();
                    // hideDownload is applied after updateDownloadState, so it overrides the
                    // showView call made there.
                    if (hideDownload) {
                        holder.downloadButton.setVisibility(View.GONE);
                    } else {
                        holder.downloadButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the download button's clicks are handled; getView sets this adapter as its
        // listener.
        if (v.getId() == R.id.btn_download) {
            DownloadItem tag = (DownloadItem) v.getTag();
            if (tag == null) {
                return;
            }
            // A lesson already in the download table, matched by file name and id, is not queued
            // again.
            if (GreenDaoUtils.queryDownloadByVid(context, tag.fileName, tag.id) != null) {
                return;
            }
            // Only the ids are copied into the ClassHour handed to startDownload.
            ClassHour download = new ClassHour();
            download.setId(tag.id);
            download.setCourseId(tag.courseId);
            download.setSeriesId(tag.seriesId);
            download.setSectionId(tag.sectionId);
            downloadCtrl.startDownload(uiEventListener, download, null);
        }
    }

    /**
     * Non-static so updateDownloadState can reach the adapter's currentItem, uiEventListener,
     * needRefresh and notifyDataSetChanged.
     */
    public class ViewHolder {
        View rootLayout;
        TextView titleText;
        Context context;
        public TextView downloadStateText;
        ImageView expandIcon;
        Button downloadButton;
        Drawable.ConstantState defaultButtonBackground;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        public DownloadInfo downloadInfo;

        /**
         * While downloadInfo is null it clears the state text and restores the inflated button
         * background. Otherwise it sets the button icon and the state text from the download state.
         */
        public void updateDownloadState() {
            if (null != downloadInfo) {
                long lenght = downloadInfo.getFileLength();
                long progress = downloadInfo.getProgress();

                com.lidroid.xutils.http.HttpHandler.State state = downloadInfo.getState();

                showView(downloadButton);
                showView(titleText);
                String stateInfo = "";
                // Each state sets the button icon and a formatted state string, always passing "0"
                // as the string argument.
                switch (state) {
                    case WAITING:
                        stateInfo = context.getString(R.string.download_wating, "0");
                        downloadButton.setBackgroundResource(R.drawable.ke_ic_download_waiting);
                        break;
                    case STARTED:
                        stateInfo = context.getString(R.string.download_start, "0");
                        downloadButton.setBackgroundResource(R.drawable.ke_ic_download_pause);
                        break;
                    case CANCELLED:
                        stateInfo = context.getString(R.string.download_pause, "0");
                        downloadButton.setBackgroundResource(R.drawable.ke_ic_download_downloading);
                        break;
                    case SUCCESS:
                        // A finished download hides the button and the title row text and shows
                        // the lesson title in the state text instead.
                        DownloadItem tag = (DownloadItem) downloadButton.getTag();
                        downloadButton.setBackgroundResource(R.drawable.ke_ic_download_start);
                        stateInfo = tag.getmTitle();
                        hideView(downloadButton);
                        hideView(titleText);

                        // Sends update 20 when the first finished lesson is seen, or when the
                        // finished lesson's id differs from the last one reported. For example,
                        // the first success of item 7 sets currentItem and sends once; the id
                        // check that follows then matches, so it does not send twice. A later
                        // rebind of item 7 sends nothing. A success of item 9 sends again and
                        // switches currentItem to 9.
                        if (currentItem == null) {
                            currentItem = tag;
                            uiEventListener.update((short) 20);
                        }
                        if (currentItem.id != tag.id) {
                            uiEventListener.update((short) 20);
                            currentItem = tag;
                        }
                        break;
                    case FAILURE:
                        stateInfo = context.getString(R.string.download_fail, "0");
                        downloadButton.setBackgroundResource(R.drawable.ke_ic_download_wrong);
                        break;
                    case LOADING:
                        stateInfo = context.getString(R.string.download_doing, "0");
                        downloadButton.setBackgroundResource(R.drawable.ke_ic_download_pause);
                        break;
                    default:
                        break;
                }
                downloadStateText.setText(stateInfo);
                if (needRefresh) {
                    notifyDataSetChanged();
                }
            } else {
                downloadStateText.setText("");
                downloadButton.setBackgroundDrawable(defaultButtonBackground == null ? null : defaultButtonBackground.newDrawable());
            }
        }
    }
}
