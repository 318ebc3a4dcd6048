/*
 * Binds a flat list of market-activity entries to a RecyclerView, where each entry's own view type
 * picks one of three rows: a post, a load-more footer or an empty-state row. Post rows are filled
 * by a fixed chain of setters, and each setter updates one part of the row, mostly writing text
 * only when it differs from what the recycled view already shows. Two of those setters read
 * visibility left by earlier ones, so the call order in handleContentVH matters. The footer's look
 * comes from a LoadState pushed in through setLoadState. Clicks on avatars, pictures and the
 * failed footer are forwarded to optional provider callbacks set from outside.
 */
package com.velvito.stonemall.adapter;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvito.stonemall.entity.LoadState;
import com.velvito.stonemall.entity.MarketActionEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.dialog.CmtDialog;
import com.velvito.stonetmall.widget.nine.X1FillMode;
import com.velvito.stonetmall.widget.nine.X2FillMode;
import com.velvito.stonetmall.widget.nine.X4FillMode;
import com.velvito.stonetmall.widget.nine.XXImageInfo;
import com.velvito.stonetmall.widget.nine.XXImageLoader;
import com.velvito.stonetmall.widget.nine.XXNineGridView;
import com.velvito.stonetmall.widget.nine.XXNineGridViewAdapter;
import com.ruffian.library.widget.RImageView;
import com.lansara.basetool.tool.screen.XXPixelUtil;

import java.util.ArrayList;

@SuppressLint("StaticFieldLeak")
public class MarketActionAdapter extends RecyclerView.Adapter {

    /**
     * These values must match what entities return from getView_type, because getItemViewType
     * passes that value straight through and onCreateViewHolder has a holder only for these three.
     */
    public static final int VIEW_TYPE_CONTENT = 1;
    public static final int VIEW_TYPE_LOADING = 2;
    public static final int VIEW_TYPE_NO_DATA = 3;

    /**
     * Fallback texts shown when the author, market or time is blank; the setters compare against
     * them so a view already showing the fallback is not rewritten.
     */
    private static final String REPLACE_TEXT_NONE = "无名";
    private static final String REPLACE_TEXT_MARKET = "未知市场";
    private static final String REPLACE_TEXT_TIME = "未知时间";

    /**
     * All static values below are computed once, when the class is loaded, from the application
     * instance, so MyApp.getInstance() must already return a usable context the first time this
     * adapter class is touched.
     */
    private static final Context APP = MyApp.getInstance();
    /**
     * The picture grid's top margin depends on whether post text sits above it: 6dp when the text
     * view is gone, 12dp when it is visible.
     */
    private static final int CONTENT_PIC_MARGIN_TOP_WHEN_CONTENT_TEXT_NULL =
            XXPixelUtil.dp2px(APP, 6);

    private static final int CONTENT_PIC_MARGIN_TOP_WHEN_CONTENT_TEXT_NOTNULL =
            XXPixelUtil.dp2px(APP, 12);

    private static final int COMMENT_AUTHOR_COLOR = APP.getResources().getColor(R.color.name_blue);
    private static final int COMMENT_CONTENT_COLOR = APP.getResources().getColor(R.color.black_3333333);
    private static final int COMMENT_ITEM_PADDING_LR = XXPixelUtil.dp2px(APP, 8);
    private static final int COMMENT_ITEM_PADDING_TB = XXPixelUtil.dp2px(APP, 4);

    /**
     * Each of these LayoutParams objects is a single instance shared by every author (or content)
     * TextView of every comment row, so changing one field changes the layout of all of them.
     */
    private static final LinearLayout.LayoutParams COMMENT_AUTHOR_LP = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
    private static final LinearLayout.LayoutParams COMMENT_CONTENT_LP = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

    /**
     * Assumed popup height in pixels, used only to centre the action menu on the more icon.
     */
    private static final int COMMENT_DIALOG_HEIGHT = XXPixelUtil.dp2px(APP, 30);

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<MarketActionEntity> list;

    private MarketProvider marketProvider;
    private CommentProvider commentProvider;
    private LoadState loadState;
    private ReloadProvider reloadProvider;

    /**
     * One listener instance serves every footer row and reads reloadProvider at click time, so a
     * provider set after binding still receives the click.
     */
    private OnReloadClickListener onReloadClickListener = new OnReloadClickListener();

    public MarketActionAdapter(Context context, ArrayList<MarketActionEntity> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;

        // This writes into the shared static params, so each new adapter instance rewrites the
        // same 4dp right margin that separates author text from comment text.
        COMMENT_AUTHOR_LP.rightMargin = XXPixelUtil.dp2px(context, 4);
    }

    /**
     * Builds one comment row: a horizontal LinearLayout whose child 0 is the author label and
     * child 1 the comment text. setActionComment later reuses rows by these exact indexes, so this
     * child order must be kept.
     */
    private void addCommentItem(LinearLayout commentLayout, MarketActionEntity.Comment comment) {

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(
                COMMENT_ITEM_PADDING_LR,
                COMMENT_ITEM_PADDING_TB,
                COMMENT_ITEM_PADDING_LR,
                COMMENT_ITEM_PADDING_TB
        );

        TextView author = new TextView(context);
        author.setTextSize(13);
        author.setText(getCommentAuthor(comment));
        author.setTextColor(COMMENT_AUTHOR_COLOR);
        author.setIncludeFontPadding(false);
        author.setLayoutParams(COMMENT_AUTHOR_LP);

        TextView content = new TextView(context);
        content.setTextSize(13);
        content.setText(comment.getPost_content());
        content.setTextColor(COMMENT_CONTENT_COLOR);
        content.setIncludeFontPadding(false);
        content.setLayoutParams(COMMENT_CONTENT_LP);

        ll.addView(author);
        ll.addView(content);

        commentLayout.addView(ll);
    }

    /**
     * Builds the author label: nickname first, then user name, then the fallback name, with the
     * literal string "false" treated like a missing value. A reply target is appended the same
     * way. Example: nickname "A" replying to nickname "B" gives "A回复B:  "; with no reply target it
     * gives "A:  ".
     */
    private String getCommentAuthor(MarketActionEntity.Comment comment) {

        StringBuilder sb = new StringBuilder();

        String user_nickname = comment.getUser_nickname();
        String user_name = comment.getUser_name();
        String be_reply_user_nickname = comment.getBe_reply_user_nickname();
        String be_reply_user_name = comment.getBe_reply_user_name();

        if (StringUtil.isNotNull(user_nickname) && !"false".equals(user_nickname)) {
            sb.append(user_nickname);
        } else if (StringUtil.isNotNull(user_name) && !"false".equals(user_name)) {
            sb.append(user_name);
        } else {
            sb.append(REPLACE_TEXT_NONE);
        }

        if (StringUtil.isNotNull(be_reply_user_nickname) && !"false".equals(be_reply_user_nickname)) {
            sb.append("回复");
            sb.append(be_reply_user_nickname);
            sb.append(":  ");
        } else if (StringUtil.isNotNull(be_reply_user_name) && !"false".equals(be_reply_user_name)) {
            sb.append("回复");
            sb.append(be_reply_user_name);
            sb.append(":  ");
        } else {
            sb.append(":  ");
        }

        return sb.toString();
    }

    /**
     * Order matters: setActionContentPic reads the text visibility set by setActionContentTxt, and
     * setDivider reads the comment-layout visibility set by setActionComment, so moving those
     * calls makes a recycled row keep the previous item's margin or divider anchor.
     */
    private void handleContentVH(final ContentViewHolder vh, int position) {
        final MarketActionEntity item = list.get(position);

        setActionHeadPic(vh, item);
        setActionAuthorName(vh, item);
        setActionContentTxt(vh, item);
        setActionContentPic(vh, item);
        setActionBelongMarket(vh, item);
        setActionPostTime(vh, item);
        setCommentClick(vh, item);
        setActionComment(vh, item);
        setDivider(vh);
    }

    /**
     * Clearing the listener first means only the failed state leaves the footer clickable, even on
     * a holder that showed a failure before. loadState must be set before a footer binds, because
     * a switch over a null enum throws NullPointerException.
     */
    private void handleLoadingVH(LoadingViewHolder vh) {
        vh.itemView.setOnClickListener(null);

        switch (loadState) {
            case LOAD_FAILED:
                vh.loadingLayout.setVisibility(View.GONE);
                vh.noMoreDataText.setVisibility(View.GONE);
                // Visibility is changed only when it differs, which avoids needless layout
                // requests on every rebind.
                if (vh.loadFailedText.getVisibility() != View.VISIBLE) {
                    vh.loadFailedText.setVisibility(View.VISIBLE);
                }
                vh.itemView.setOnClickListener(onReloadClickListener);
                break;
            case NO_MORE_DATA:
                vh.loadingLayout.setVisibility(View.GONE);
                vh.loadFailedText.setVisibility(View.GONE);
                if (vh.noMoreDataText.getVisibility() != View.VISIBLE) {
                    vh.noMoreDataText.setVisibility(View.VISIBLE);
                }
                break;
            case LOADING:
                vh.loadFailedText.setVisibility(View.GONE);
                vh.noMoreDataText.setVisibility(View.GONE);
                if (vh.loadingLayout.getVisibility() != View.VISIBLE) {
                    vh.loadingLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the trimmed nickname, else the trimmed user name, else the fallback; setText runs only
     * when the shown text would actually change.
     */
    private void setActionAuthorName(ContentViewHolder vh, MarketActionEntity item) {
        String nickname = item.getUser_nickname();
        String userName = item.getUser_name();

        String vhAuthorName = vh.authorName.getText().toString();
        if (StringUtil.isNotNull(nickname)) {
            String trim = nickname.trim();
            if (!trim.equals(vhAuthorName)) {
                vh.authorName.setText(trim);
            }
        } else if (StringUtil.isNotNull(userName)) {
            String trim = userName.trim();
            if (!trim.equals(vhAuthorName)) {
                vh.authorName.setText(trim);
            }
        } else if (!REPLACE_TEXT_NONE.equals(vhAuthorName)) {
            vh.authorName.setText(REPLACE_TEXT_NONE);
        }
    }

    /**
     * Same pattern as the author name: the trimmed market text, else the fallback, written only on
     * change.
     */
    private void setActionBelongMarket(ContentViewHolder vh, MarketActionEntity item) {
        String belong = item.getBelong();
        String vhBelong = vh.belongText.getText().toString();
        if (StringUtil.isNotNull(belong)) {
            String trim = belong.trim();
            if (!trim.equals(vhBelong)) {
                vh.belongText.setText(trim);
            }
        } else if (!REPLACE_TEXT_MARKET.equals(vhBelong)) {
            vh.belongText.setText(REPLACE_TEXT_MARKET);
        }
    }

    /**
     * Comment rows are rebuilt only when the child count differs from the comment count. A
     * recycled row with the same number of comments keeps its existing comment views and only
     * rewrites their text.
     */
    private void setActionComment(ContentViewHolder vh, MarketActionEntity item) {
        ArrayList<MarketActionEntity.Comment> comments = item.getPost_comments();
        if (comments == null || comments.isEmpty()) {
            if (vh.commentLayout.getVisibility() != View.GONE) {
                vh.commentLayout.setVisibility(View.GONE);
            }
        } else {
            if (vh.commentLayout.getVisibility() != View.VISIBLE) {
                vh.commentLayout.setVisibility(View.VISIBLE);
            }

            int size = comments.size();
            // Example: a recycled row holding 2 comment rows bound to an item with 3 comments
            // clears and rebuilds all 3; bound to another item with 2 comments it keeps both rows.
            if (vh.commentLayout.getChildCount() != size) {
                vh.commentLayout.removeAllViews();
                for (int i = 0; i < size; i++) {
                    addCommentItem(vh.commentLayout, comments.get(i));
                }
            } else {
                for (int i = 0; i < size; i++) {
                    // These casts hold only because every child was built by addCommentItem, with
                    // the author TextView at index 0 and the comment TextView at index 1.
                    LinearLayout ll = (LinearLayout) vh.commentLayout.getChildAt(i);
                    ((TextView) ll.getChildAt(0)).setText(getCommentAuthor(comments.get(i)));
                    ((TextView) ll.getChildAt(1)).setText(comments.get(i).getPost_content());
                }
            }
        }
    }

    private void setActionContentPic(ContentViewHolder vh, MarketActionEntity item) {
        // getPost_images must return a list here; an empty list hides the whole grid and skips
        // building an adapter.
        if (item.getPost_images().isEmpty()) {
            if (vh.picGrid.getVisibility() != View.GONE) {
                vh.picGrid.setVisibility(View.GONE);
            }
        } else {
            if (vh.picGrid.getVisibility() != View.VISIBLE) {
                vh.picGrid.setVisibility(View.VISIBLE);
            }

            // Relies on setActionContentTxt having already run for this item; otherwise the margin
            // would follow the text visibility of whatever item this holder showed before.
            if (vh.contentText.getVisibility() == View.GONE) {
                RelativeLayout.LayoutParams picLP = (RelativeLayout.LayoutParams) vh.picGrid.getLayoutParams();
                picLP.topMargin = CONTENT_PIC_MARGIN_TOP_WHEN_CONTENT_TEXT_NULL;
                vh.picGrid.setLayoutParams(picLP);
            } else {
                RelativeLayout.LayoutParams picLP = (RelativeLayout.LayoutParams) vh.picGrid.getLayoutParams();
                picLP.topMargin = CONTENT_PIC_MARGIN_TOP_WHEN_CONTENT_TEXT_NOTNULL;
                vh.picGrid.setLayoutParams(picLP);
            }

            // A new grid adapter and image loader are built on every bind. A tap on any picture
            // calls onClickPics without passing which image was tapped.
            XXNineGridViewAdapter nineGridAdapter = new XXNineGridViewAdapter(
                    context,
                    transferTo(item.getPost_images())) {
                @Override
                public void onImageItemClick(
                        Context context,
                        XXNineGridView nineGridView,
                        int index,
                        ArrayList<XXImageInfo> imageInfo) {
                    if (marketProvider != null)
                        marketProvider.onClickPics();
                }
            };

            XXImageLoader imgeLoader = new XXImageLoader() {
                @Override
                public ImageView onConfigImageView(Context context) {
                    RImageView mRImageView = new RImageView(context);
                    // Each grid cell is a rounded image view with 3dp corners.
                    mRImageView.getHelper().setCorner(XXPixelUtil.dp2px(context, 3));
                    return mRImageView;
                }

                @Override
                public void onDisplayImage(Context context, ImageView imageView, String url) {
                    // The same small default picture serves as placeholder while loading and as
                    // the error image; RESULT keeps the transformed image in Glide's disk cache.
                    Glide.with(context)
                            .load(Setting.getRealUrl(url))
                            .error(R.drawable.default_pic_small)
                            .dontAnimate()
                            .placeholder(R.drawable.default_pic_small)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(imageView);
                }
            };

            vh.picGrid.imageLoader(imgeLoader)
                    .maxNum(9)
                    .spacing(XXPixelUtil.dp2px(context, 5))
                    .x1FillMode(X1FillMode.MODE_100)
                    .x2FillMode(X2FillMode.MODE_110)
                    .x4FillMode(X4FillMode.MODE_3X1)
                    .setAdapter(nineGridAdapter);
        }
    }

    /**
     * Blank content hides the text view entirely, which also drives the picture grid's top margin;
     * otherwise the trimmed content is written only when it differs.
     */
    private void setActionContentTxt(ContentViewHolder vh, MarketActionEntity item) {
        String content = item.getPost_content();
        String vhContent = vh.contentText.getText().toString();
        if (StringUtil.isNotNull(content)) {
            if (vh.contentText.getVisibility() != View.VISIBLE) {
                vh.contentText.setVisibility(View.VISIBLE);
            }

            String trim = content.trim();
            if (!vhContent.equals(trim)) {
                vh.contentText.setText(trim);
            }

        } else {
            if (vh.contentText.getVisibility() != View.GONE) {
                vh.contentText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The avatar request and its click listener are replaced on every bind; onViewRecycled clears
     * the pending request when the holder is reused.
     */
    private void setActionHeadPic(ContentViewHolder vh, MarketActionEntity item) {
        Glide.with(context)
                .load(Setting.getRealUrl(item.getUser_image()))
                .dontAnimate()
                .error(R.drawable.default_pic_small)
                .placeholder(R.drawable.default_pic_small)
                .into(vh.headImage);

        vh.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (marketProvider != null) {
                    marketProvider.onClickHead();
                }
            }
        });
    }

    /**
     * Same pattern as the other text fields: the trimmed modified time, else the fallback, written
     * only on change.
     */
    private void setActionPostTime(ContentViewHolder vh, MarketActionEntity item) {
        String postTime = item.getPost_modified();
        String vhTime = vh.timeText.getText().toString();
        if (StringUtil.isNotNull(postTime)) {
            String trim = postTime.trim();
            if (!trim.equals(vhTime)) {
                vh.timeText.setText(trim);
            }
        } else if (!REPLACE_TEXT_TIME.equals(vhTime)) {
            vh.timeText.setText(REPLACE_TEXT_TIME);
        }
    }

    /**
     * addRule with BELOW replaces any earlier BELOW anchor, so a recycled row switching between
     * having and lacking comments moves the divider under the comment list or under the more icon.
     */
    private void setDivider(ContentViewHolder vh) {
        RelativeLayout.LayoutParams divider = (RelativeLayout.LayoutParams) vh.divider.getLayoutParams();
        if (vh.commentLayout.getVisibility() == View.GONE) {
            divider.addRule(RelativeLayout.BELOW, R.id.iv_more);
        } else {
            divider.addRule(RelativeLayout.BELOW, R.id.ll_comment);
        }
        vh.divider.setLayoutParams(divider);
    }

    /**
     * Wraps each URL in an image-info object for the grid. Returns null for a null or empty list,
     * though setActionContentPic calls it only with a non-empty list. Width and height are always
     * reported as 0.
     */
    private ArrayList<XXImageInfo> transferTo(final ArrayList<String> urls) {
        if (urls == null || urls.isEmpty())
            return null;

        final ArrayList<XXImageInfo> xxImageInfo = new ArrayList<>();

        for (int i = 0, len = urls.size(); i < len; i++) {
            // The index is copied to a final local because the anonymous class captures it while
            // the loop variable keeps changing.
            final int index = i;

            xxImageInfo.add(new XXImageInfo() {
                @Override
                public int getImageWidth() {
                    return 0;
                }

                @Override
                public int getImageHeight() {
                    return 0;
                }

                @Override
                public String getImageUrl() {
                    // The concatenation always yields a String; a null list entry becomes the text
                    // "null".
                    return "" + urls.get(index);
                }
            });
        }

        return xxImageInfo;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on the position's view type, so whichever
        // holder onCreateViewHolder made decides how the row is bound.
        if (holder instanceof LoadingViewHolder) {
            handleLoadingVH((LoadingViewHolder) holder);
        } else if (holder instanceof ContentViewHolder) {
            handleContentVH((ContentViewHolder) holder, position);
        } else if (holder instanceof NoDataViewHolder) {
            ((NoDataViewHolder) holder).titleText.setText("暂无市场动态");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Returns null for any view type other than the three constants, so every entity must
        // carry one of them.
        switch (viewType) {
            case VIEW_TYPE_CONTENT:
                return new ContentViewHolder(inflater.inflate(R.layout.item_market_action, parent, false));
            case VIEW_TYPE_LOADING:
                return new LoadingViewHolder(inflater.inflate(R.layout.item_loading, parent, false));
            case VIEW_TYPE_NO_DATA:
                return new NoDataViewHolder(inflater.inflate(R.layout.item_no_data, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Cancels the pending avatar load so a late result cannot land on this view after it is
        // reused for another item.
        if (holder instanceof ContentViewHolder) {
            Glide.clear(((ContentViewHolder) holder).headImage);
        }
        super.onViewRecycled(holder);
    }

    /**
     * The click listener is replaced on each bind. The menu opens only when a CommentProvider is
     * set, and choosing any of its four entries just dismisses the dialog.
     */
    private void setCommentClick(ContentViewHolder vh, MarketActionEntity item) {
        vh.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentProvider != null) {
                    final ArrayList<CmtDialog.CmtEntity> datas = new ArrayList<>();
                    datas.add(new CmtDialog.CmtEntity().setIcon(0).setLabel("评论"));
                    datas.add(new CmtDialog.CmtEntity().setIcon(0).setLabel("分享"));
                    datas.add(new CmtDialog.CmtEntity().setIcon(0).setLabel("赞"));
                    datas.add(new CmtDialog.CmtEntity().setIcon(0).setLabel("收藏"));

                    final CmtDialog dialog = new CmtDialog(context, datas);

                    // Despite its name this holds the full measured height; the halving happens in
                    // the position formula. Example: icon top at y = 400 px, height 40 px,
                    // COMMENT_DIALOG_HEIGHT 90 px (30dp at density 3) gives y = 400 + 20 - 45 =
                    // 375.
                    int moreIconHalfHeight = vh.moreIcon.getMeasuredHeight();
                    int[] moreIconLocation = new int[2];
                    vh.moreIcon.getLocationOnScreen(moreIconLocation);

                    // vertically center the dialog on the "more" icon
                    dialog.setLocation(0, moreIconLocation[1] + moreIconHalfHeight / 2 - COMMENT_DIALOG_HEIGHT / 2);

                    dialog.setOnCmtItemClickListener(new CmtDialog.OnCmtItemClickListener() {
                        @Override
                        public void onCmtItemClick(int code) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Footer and empty-state rows are entries in the same list, so they are included in this
        // count.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is stored on each entity, so the caller decides which positions are
        // footers or empty-state rows by what it puts in the list.
        return list.get(position).getView_type();
    }

    /**
     * Looks up all post-row views once per inflation so binding never has to search the view tree.
     */
    public static final class ContentViewHolder extends RecyclerView.ViewHolder {

        public ImageView headImage;
        public TextView authorName;
        public LinearLayout contactLayout;
        public TextView contentText;
        public XXNineGridView picGrid;
        public TextView belongText;
        public TextView timeText;
        public ImageView moreIcon;

        public LinearLayout commentLayout;
        public View divider;

        public ContentViewHolder(View itemView) {
            super(itemView);

            headImage = itemView.findViewById(R.id.iv_head);
            authorName = itemView.findViewById(R.id.tv_market_name);
            contactLayout = itemView.findViewById(R.id.ll_contact);
            contentText = itemView.findViewById(R.id.tv_content);
            picGrid = itemView.findViewById(R.id.nine_grid_view);
            belongText = itemView.findViewById(R.id.tv_belong);
            timeText = itemView.findViewById(R.id.tv_time);
            moreIcon = itemView.findViewById(R.id.iv_more);

            commentLayout = itemView.findViewById(R.id.ll_comment);
            divider = itemView.findViewById(R.id.v_divider);
        }
    }

    /**
     * Footer holder with three views; handleLoadingVH makes at most one of them visible according
     * to loadState.
     */
    public static final class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout loadingLayout;
        public TextView noMoreDataText;
        public TextView loadFailedText;

        public LoadingViewHolder(View itemView) {
            super(itemView);

            // The loading layout's id comes from a different module's R class than the other two
            // views.
            loadingLayout = itemView.findViewById(
                    com.hyphenate.easeui.R.id.ll_loading);
            noMoreDataText = itemView.findViewById(R.id.tv_no_more_data);
            loadFailedText = itemView.findViewById(R.id.tv_load_failed);
        }
    }

    public static final class NoDataViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public NoDataViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * The private constructor means only this adapter creates the listener, and it holds the
     * single shared instance.
     */
    public class OnReloadClickListener implements View.OnClickListener {
        private OnReloadClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (reloadProvider != null) {
                reloadProvider.onReloadClick();
            }
        }
    }

    public interface ReloadProvider {
        void onReloadClick();
    }

    public interface MarketProvider {
        void onClickHead();

        void onClickPics();
    }

    /**
     * This adapter only checks whether a provider is set: a non-null CommentProvider enables the
     * more-icon menu.
     */
    public interface CommentProvider {
        void onShare();

        void onZan();

        void onComment();

        void onCollection();
    }

    public void setMarketProvider(MarketProvider marketProvider) {
        this.marketProvider = marketProvider;
    }

    public void setCommentProvider(CommentProvider commentProvider) {
        this.commentProvider = commentProvider;
    }

    /**
     * Read only when a footer is bound, so the caller must refresh the footer position after
     * changing the state for the new look to appear.
     */
    public void setLoadState(LoadState loadState) {
        this.loadState = loadState;
    }

    public void setReloadProvider(ReloadProvider reloadProvider) {
        this.reloadProvider = reloadProvider;
    }
}
