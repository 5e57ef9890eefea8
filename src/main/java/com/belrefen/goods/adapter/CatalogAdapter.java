/*
 * Shows a course catalog as one flat RecyclerView list, where each chapter row is followed by its
 * section rows. Expanding or collapsing a chapter inserts or removes those section rows in place.
 * A full bind draws each section's icon, progress marker, selection highlight and a download badge
 * read from stored download records and the live download manager. An expand or collapse instead
 * sends a "part_update" payload, which only refreshes position tags and the toggled chapter's
 * arrow. The flags partChanging, awaitingFirstSelect and expandPending are shared by these paths
 * and decide how the next bind picks the highlighted row and the chapter divider, while section
 * and download taps go to an OnSectionListener.
 */
package com.belrefen.goods.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.course.R;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.goods.model.ChapterBean;
import com.belrefen.goods.model.SectionBean;
import com.belrefen.util.misc.ViewHolder;
import com.belrefen.video.UrlBuilder;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.VideoDownloadManager;

import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Taken from the parent in buildViewHolder and used while binding for sizes, colors and
     * download lookups, so it stays null until the first view holder is created.
     */
    private Context context;

    /**
     * Flattened rows: each ChapterBean followed directly by its SectionBeans while expanded;
     * collapse and expand rely on the sections staying contiguous right after their chapter.
     */
    private final List<Object> items = new ArrayList<>();

    private OnSectionListener listener;

    /**
     * True after a chapter expand or collapse, when row positions have shifted, so the highlight
     * is matched by selectedId instead of selectedPosition; only markSectionProgress sets it back
     * to false.
     */
    private boolean partChanging;

    /**
     * Row index of the highlighted section, -1 until one is found by id or picked by a tap.
     */
    private int selectedPosition = -1;

    /**
     * Row index of the chapter toggled last; the part_update bind flips the arrow and expand
     * status only on this row.
     */
    private int expandedPosition = -1;

    /**
     * While false, every full bind hides the chapter divider. Set true once a
     * section has been picked.
     */
    private boolean expandPending = false;

    /**
     * While true, the first bound section whose id equals selectedId becomes the highlighted row
     * and its position is recorded.
     */
    private boolean awaitingFirstSelect = true;

    /**
     * Section marked by markCurrentSection or a tap; a fresh instance stands for none chosen yet.
     */
    private SectionBean selectedSection = new SectionBean();

    /**
     * Id of the section to highlight, given by the caller and replaced when a section is tapped.
     */
    private int selectedId;

    /**
     * A null list leaves the adapter empty and selectedId unset.
     */
    public CatalogAdapter(List<ChapterBean> chapters, int sid) {
        if (chapters == null) {
            return;
        }
        selectedId = sid;
        flattenChapters(chapters);
    }


    /**
     * Appends each chapter and then its sections, so every chapter starts expanded, and flags the
     * final section of each chapter so its row shows a divider. For chapters X(a, b) and Y with no
     * sections, the list becomes [X, a, b, Y] with b flagged.
     */
    private void flattenChapters(List<ChapterBean> chapters) {
        for (ChapterBean chapter : chapters) {
            items.add(chapter);
            if (chapter.getChildren() != null && chapter.getChildren().size() > 0) {
                List<SectionBean> sections = chapter.getChildren();
                for (int i = 0; i < sections.size(); i++) {
                    if (i == sections.size() - 1) {
                        sections.get(i).setLastItem(true);
                    }
                }
                chapter.setChildren(sections);
                items.addAll(sections);
            }
        }

    }


    /**
     * The list is scanned only while selectedSection still has id 0. Each match overwrites the
     * previous one, so the last section with id selectedId wins, or the last section of all when
     * selectedId is 0; with sections A, B, C and selectedId 0, C is chosen. The chosen section
     * gets progress 1.0, shown as the finished marker on the next full bind; if nothing matches,
     * the progress goes to the placeholder instead.
     */
    public void markCurrentSection() {
        if (selectedSection.getId() == 0) {
            for (int index = 0; index < items.size(); index++) {
                if (items.get(index) instanceof SectionBean) {
                    SectionBean section = (SectionBean) items.get(index);
                    if (section.getId() == selectedId || selectedId == 0) {
                        selectedSection = section;
                    }
                }
            }
        }
        selectedSection.setProgress(1.0F);
        notifyDataSetChanged();

    }

    public void setOnSectionListener(OnSectionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the rows and resets every selection and expand flag to the state of a new adapter,
     * so the next binds pick the initial highlight by id again. A null list keeps the current
     * rows.
     */
    public void setData(List<ChapterBean> chapters, int selectedId) {
        if (chapters == null) {
            return;
        }
        if (items != null) {
            // The clear is announced before refilling so the view drops the old rows first.
            items.clear();
            notifyDataSetChanged();
        }
        this.selectedId = selectedId;
        flattenChapters(chapters);
        selectedSection = new SectionBean();
        selectedPosition = -1;
        expandedPosition = -1;
        expandPending = false;
        awaitingFirstSelect = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 0 marks chapter rows and 1 section rows; buildViewHolder and both bind methods switch on
     * these values.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof ChapterBean) {
            return 0;
        } else if (items.get(position) instanceof SectionBean) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        int type = holder.getItemViewType();
        if (type == 0) {
            ChapterViewHolder chapterHolder = (ChapterViewHolder) holder;

            // toggleChapter reads this position tag on click, and part_update refreshes it
            // whenever rows shift.
            chapterHolder.itemView.setTag(position);
            ChapterBean chapter = (ChapterBean) items.get(position);
            chapterHolder.titleView.setText(chapter.getName());

            // An explicit collapse or expand via toggleChapter clears expandPending. Full binds set
            // the expand status from whether the chapter's sections are in the list.
            chapterHolder.itemView.setTag(R.id.tag_expand_status, isChapterExpanded(chapter) ? 1 : -2);
            if (!expandPending) {
                chapterHolder.dividerView.setVisibility(View.GONE);
            }
            // Clicks go through toggleChapter, which reads the expand status tag set just above.
            chapterHolder.itemView.setOnClickListener(v -> toggleChapter(chapterHolder, v));
        }

        else if (type == 1) {
            SectionViewHolder sectionHolder = (SectionViewHolder) holder;
            sectionHolder.itemView.setTag(position);
            SectionBean section = (SectionBean) items.get(position);
            sectionHolder.nameView.setText(section.getName());

            // Only the final section of a chapter, as flagged in flattenChapters, shows its
            // divider.
            if (section.isLastItem()) {
                sectionHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                sectionHolder.dividerView.setVisibility(View.GONE);
            }

            // Maps the discriminator to an icon and a resourceType: video 3, lecture_note 1, paper
            // 2. Other values leave the icon and type as they were. Type 3 later enables the
            // download badge and the progress mark on tap.
            if (section.getResource() != null && !TextUtils.isEmpty(section.getResource().getDiscriminator())) {
                switch (section.getResource().getDiscriminator()) {
                    case "video":
                        sectionHolder.signView.setImageResource(R.drawable.course_catalog_type);
                        section.setResourceType(3);
                        break;
                    case "lecture_note":
                        sectionHolder.signView.setImageResource(R.drawable.course_handout);
                        section.setResourceType(1);
                        break;
                    case "paper":
                        sectionHolder.signView.setImageResource(R.drawable.course_test_paper);
                        section.setResourceType(2);
                        break;
                }
            }

            // The highlight is picked in this order: the first row matching selectedId while
            // awaitingFirstSelect; then, during part changes, the row with selectedId; otherwise
            // the row at selectedPosition. After a tap on row 4, partChanging is false, so row 4
            // is highlighted; after a later expand above it the row moves and is found by id.
            boolean initialSelection = awaitingFirstSelect && selectedId == section.getId();
            boolean partUpdateCurrent = partChanging && selectedId == section.getId();
            boolean currentByPosition = !partChanging && selectedPosition == position;
            if (initialSelection) {
                highlightSection(sectionHolder);
                selectedPosition = position;
                awaitingFirstSelect = false;
            } else if (partUpdateCurrent || currentByPosition) {
                highlightSection(sectionHolder);
            } else {
                applySectionStyle(sectionHolder, section);
            }

            // Drawn after the highlight, so this progress icon replaces the one highlightSection
            // sets: 0 shows start, 1 shows finished, and anything else (such as 2 after a tap)
            // shows in progress.
            if (section.getProgress() == 0.0F)
                sectionHolder.studyStateView.setImageResource(R.drawable.course_catalog_start_point);
            else if (section.getProgress() == 1.0F)
                sectionHolder.studyStateView.setImageResource(R.drawable.course_catalog_finished_point);
            else
                sectionHolder.studyStateView.setImageResource(R.drawable.course_catalog_going_point);


            Logger.debug("onbindviewholder loading     " + section.getName());

            // Resets the tag so a recycled row does not keep an old "rotate" mark; only the
            // loading states below set it again.
            sectionHolder.downloadView.setTag("default");
            // The badge is shown only for video sections. Its state comes from the stored download
            // record for this video id and course, then from the live entry under the same id in
            // the download manager's map.
            if (section.getResourceType() == 3 && section.getResource().getSewise() != null) {
                String ssvidUrl = section.getResource().getSewise().getSource_id();
                String vid = UrlBuilder.buildVid(ssvidUrl, null);

                GDownloadInfo download = GreenDaoUtils.queryDownloadByVid(context, vid, section.getCourseId());
                if (download != null) {
                    DownloadInfo downloadInfo = VideoDownloadManager.getInstance(context).buildDownloadInfoMap().get(download.getVid());
                    if (downloadInfo != null) {
                        // Waiting, started and loading all show the spinning icon, success shows
                        // the finished icon, and any other state or a missing record shows the
                        // plain download icon.
                        switch (downloadInfo.getState()) {
                            case WAITING:
                            case STARTED:
                            case LOADING: {
                                sectionHolder.downloadView.setImageResource(R.drawable.icon_status_downloading);
                                RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                rotateAnimation.setDuration(1000);
                                rotateAnimation.setRepeatCount(Animation.INFINITE);//无限旋转
                                rotateAnimation.start();
                                sectionHolder.downloadView.clearAnimation();
                                // The tag lets onViewAttachedToWindow restart the spin when the
                                // row is attached again.
                                sectionHolder.downloadView.setTag("rotate");
                                sectionHolder.downloadView.startAnimation(rotateAnimation);
                                Logger.debug("loading");
                                break;
                            }
                            case SUCCESS:
                                sectionHolder.downloadView.setImageResource(R.drawable.icon_status_download_finish);
                                resetDownloadIcon(sectionHolder);
                                break;
                            default:
                                sectionHolder.downloadView.setImageResource(R.drawable.icon_status_download);
                                resetDownloadIcon(sectionHolder);
                                break;
                        }
                    } else {
                        sectionHolder.downloadView.setImageResource(R.drawable.icon_status_download);
                        resetDownloadIcon(sectionHolder);
                    }
                } else {
                    sectionHolder.downloadView.setImageResource(R.drawable.icon_status_download);
                    resetDownloadIcon(sectionHolder);
                }
                sectionHolder.downloadView.setVisibility(View.VISIBLE);
            } else {
                sectionHolder.downloadView.setImageResource(R.drawable.icon_status_download);
                resetDownloadIcon(sectionHolder);
                sectionHolder.downloadView.setVisibility(View.GONE);
            }
            // The click handlers for section rows read the itemView tag, which part_update
            // refreshes.
            sectionHolder.downloadView.setOnClickListener(v -> onDownloadClick(section, (Integer) sectionHolder.itemView.getTag(), v));
            // onSectionClick receives the item view as v, so it reads the same position tag.
            sectionHolder.itemView.setOnClickListener(v -> onSectionClick(section, v));
        }
    }

    /**
     * Selected style: both icons shown, 10dp left and 40dp right margins, 15sp text in the app's
     * main color, and the in-progress marker.
     */
    private void highlightSection(SectionViewHolder sectionHolder) {
        sectionHolder.studyStateView.setVisibility(View.VISIBLE);
        sectionHolder.signView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sectionHolder.nameView.getLayoutParams();
        params.setMargins(CommonUtils.dipToPx(context, 10), 0, CommonUtils.dipToPx(context, 40), 0);
        sectionHolder.nameView.setTextSize(15);
        sectionHolder.nameView.setTextColor(context.getResources().getColor(R.color.app_main_color));
        sectionHolder.studyStateView.setImageResource(R.drawable.course_catalog_going_point);
    }

    /**
     * Rows with arrayType 0 get the normal style with icons; any other arrayType hides both icons,
     * drops the left margin and uses 14sp title-colored text. The same value gates taps in
     * onSectionClick.
     */
    private void applySectionStyle(SectionViewHolder sectionHolder, SectionBean section) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sectionHolder.nameView.getLayoutParams();
        if (section.getArrayType() == 0) {
            sectionHolder.signView.setVisibility(View.VISIBLE);
            sectionHolder.studyStateView.setVisibility(View.VISIBLE);
            sectionHolder.nameView.setTextColor(context.getResources().getColor(R.color.gen_txt_tint_content));
            params.setMargins(CommonUtils.dipToPx(context, 10), 0, CommonUtils.dipToPx(context, 40), 0);
            sectionHolder.nameView.setTextSize(15);
        } else {
            sectionHolder.signView.setVisibility(View.GONE);
            sectionHolder.studyStateView.setVisibility(View.GONE);
            params.setMargins(0, 0, CommonUtils.dipToPx(context, 40), 0);
            sectionHolder.nameView.setTextSize(14);
            sectionHolder.nameView.setTextColor(context.getResources().getColor(R.color.gen_txt_title));
        }
    }

    /**
     * Stops any spin and resets the rotation, because a recycled row may still carry the animation
     * from a loading download.
     */
    private void resetDownloadIcon(SectionViewHolder sectionHolder) {
        sectionHolder.downloadView.clearAnimation();
        sectionHolder.downloadView.setRotation(0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder buildViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept for binding; every holder comes from the same parent, so the latest value is the
        // one used.
        context = parent.getContext();
        if (viewType == 0) {
            // 章节项视图
            View chapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_layout_chapter, parent, false);
            return new ChapterViewHolder(chapterView);
        } else if (viewType == 1) {
            // 小节项视图
            View sectionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_layout_section, parent, false);
            return new SectionViewHolder(sectionView);
        } else {
            View chapterView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.course_layout_chapter, parent, false);
            return new ChapterViewHolder(chapterView);
        }
    }


    /**
     * A chapter counts as expanded when its first section is in the list. A chapter with no
     * sections also counts as expanded, but toggleChapter ignores those.
     */
    private boolean isChapterExpanded(ChapterBean chapter) {
        List<SectionBean> children = chapter.getChildren();
        return children == null || children.isEmpty() || items.contains(children.get(0));
    }

    /**
     * Finds the chapter from the position tag and chooses collapse or expand from the status tag.
     * expandedPosition is recorded first so the following part_update bind flips this row's arrow
     * and status. The divider shows when collapsed and hides when expanded, and clearing
     * expandPending makes later full binds hide it again until a section is picked.
     */
    private void toggleChapter(ChapterViewHolder holder, View v) {
        int chapterPosition = (Integer) v.getTag();
        ChapterBean chapter = (ChapterBean) items.get(chapterPosition);

        if (chapter.getChildren() == null || chapter.getChildren().isEmpty()) {
            return;
        }
        expandedPosition = chapterPosition;

        int expandStatus = Integer.valueOf(v.getTag(R.id.tag_expand_status).toString());
        if (expandStatus == 1) {
            collapseChapter(chapterPosition);
            holder.dividerView.setVisibility(View.VISIBLE);

        } else {
            expandChapter(chapterPosition);
            holder.dividerView.setVisibility(View.GONE);

        }
        expandPending = false;
    }

    /**
     * 章节展开
     *
     * @param position 章节位置
     */
    private void expandChapter(int position) {
        // Positions after the chapter shift, so highlighting switches to matching by id.
        partChanging = true;
        ChapterBean chapter = (ChapterBean) items.get(position);
        items.addAll(position + 1, chapter.getChildren());
        notifyItemRangeInserted(position + 1, ((ChapterBean) items.get(position)).getChildren().size());

        int itemCount = getItemCount();
        // Every row gets part_update so its position tag matches the new layout, and the chapter
        // at expandedPosition flips its status to 1 and shows the up arrow.
        notifyItemRangeChanged(0, itemCount, "part_update");
    }

    /**
     * 章节折叠
     *
     * @param position 章节位置
     */
    private void collapseChapter(int position) {
        // Removal matches by equality on the child list and reports the range just after the
        // chapter, which holds because sections sit contiguous after it. For [X, a, b, Y],
        // collapsing X at 0 leaves [X, Y] and removes rows 1 to 2.
        partChanging = true;
        List<SectionBean> children = ((ChapterBean) items.get(position)).getChildren();
        items.removeAll(children);
        notifyItemRangeRemoved(position + 1, children.size());

        int itemCount = getItemCount();
        notifyItemRangeChanged(0, itemCount, "part_update");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            String payload = (String) payloads.get(0);

            if (payload.equals("part_update") && getItemViewType(position) == 0) {
                ChapterViewHolder chapterHolder = (ChapterViewHolder) holder;
                chapterHolder.itemView.setTag(position);
                if (expandedPosition == position) {
                    int expandStatus = Integer.valueOf(chapterHolder.itemView.getTag(R.id.tag_expand_status).toString());
                    if (expandStatus == 1) {
                        // 当前章节是展开状态，改为折叠状态
                        chapterHolder.itemView.setTag(R.id.tag_expand_status, -2);
                        chapterHolder.arrowView.setImageResource(R.drawable.course_catalog_down_arrow);
                    } else {
                        // 当前章节是折叠状态，改为展开状态
                        chapterHolder.itemView.setTag(R.id.tag_expand_status, 1);
                        chapterHolder.arrowView.setImageResource(R.drawable.course_catalog_up_arrow);
                    }
                }

            } else if (payload.equals("part_update") && getItemViewType(position) == 1) {
                SectionViewHolder sectionHolder = (SectionViewHolder) holder;
                sectionHolder.itemView.setTag(position);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof SectionViewHolder) {
            SectionViewHolder sectionHolder = (SectionViewHolder) holder;
            Object tag = sectionHolder.downloadView.getTag();
            if (tag instanceof String && tag.equals("rotate")) {
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(1000);
                rotateAnimation.setRepeatCount(Animation.INFINITE);//无限旋转
                rotateAnimation.start();
                sectionHolder.downloadView.startAnimation(rotateAnimation);
            }

        }
    }


    /**
     * Only arrayType 0 rows respond. Video sections that have a source are marked in progress and
     * selected, and the listener hears of every responding row.
     */
    private void onSectionClick(SectionBean section, View v) {
        int sectionPosition = (Integer) v.getTag();

        boolean isVideoSection = section.getArrayType() == 0;

        if (isVideoSection) {

            if (section.getResourceType() == 3
                    && section.getResource() != null
                    && section.getResource().getSewise() != null) {
                markSectionProgress(sectionPosition, section);
            }

            if (listener != null) {
                listener.onSectionClick(section);
            }

        }
    }

    private void markSectionProgress(int position, SectionBean section) {
        // expandPending keeps chapter dividers as they are during the coming full refresh.
        // partChanging false makes the highlight follow selectedPosition.
        expandPending = true;
        awaitingFirstSelect = false;
        partChanging = false;
        // 2.0 is neither 0 nor 1, so the row shows the in-progress marker.
        section.setProgress(2.0F);
        selectSection(position);
    }

    /**
     * Stores the row, its position and its id, then redraws everything so the highlight moves.
     */
    private void selectSection(int position) {
        selectedSection = (SectionBean) items.get(position);
        selectedPosition = position;
        selectedId = selectedSection.getId();
        notifyDataSetChanged();
    }

    /**
     * The position passed on comes from the row's tag at the moment of the click.
     */
    private void onDownloadClick(SectionBean section, @SuppressLint("RecyclerView") int position, View v) {
        listener.onDownloadClick(section, position);
    }


    /**
     * 章节项ViewHolder
     */
    class ChapterViewHolder extends ViewHolder {
        private final TextView titleView;
        private final ImageView arrowView;
        private final View dividerView;

        ChapterViewHolder(View itemView) {
            super(itemView);
            titleView =  itemView.findViewById(R.id.course_tv_catalog_chapter);
            arrowView =  itemView.findViewById(R.id.course_iv_chapter_arrow);
            dividerView =  itemView.findViewById(R.id.course_divider_view);
        }
    }

    /**
     * 小节项ViewHolder
     */
    class SectionViewHolder extends ViewHolder {
        private final TextView nameView;
        private final ImageView studyStateView;
        private final View dividerView;
        private final ImageView signView;
        private final ImageView downloadView;

        SectionViewHolder(View itemView) {
            super(itemView);
            nameView =  itemView.findViewById(R.id.course_tv_section_name);
            studyStateView =  itemView.findViewById(R.id.course_iv_study_state);
            dividerView =  itemView.findViewById(R.id.course_divider_view);
            signView =  itemView.findViewById(R.id.course_iv_section_sign);
            downloadView =  itemView.findViewById(R.id.course_iv_download);
        }
    }

    /**
     * Callbacks for section taps and download taps, registered through setOnSectionListener.
     */
    public interface OnSectionListener {
        void onSectionClick(SectionBean section);

        void onDownloadClick(SectionBean section, int sectionPosition);
    }
}
