/*
 * Builds the spanned text for a supply or demand post and sets it on a TextView, with small
 * helpers for likes, collections, image lists and bitmap crops. handle and handle2 count the
 * text's lines at the fixed TEXT_WIDTH through isNeedShowFullText. Short text is spanned once.
 * Long text is cut by TextViewUtil.subStringLines and shown in one of two forms, made by
 * buildExpandedText and buildCollapsedText. Each form's link span flips the entity's
 * isShowedFullText flag and replaces the TextView's text with the other builder's result, so the
 * flag carries the chosen form between binds. Every form then runs matchPhones and matchRelated to
 * add phone and #title# links, and the static context and TEXT_WIDTH, fixed at class load, are
 * shared by all methods.
 */
package com.velvito.stm.util.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvito.stm.entity.MarketActionEntity;
import com.velvito.stm.entity.SupplyDemandEntity;
import com.velvito.stm.inc.OnSupplyDemandItemClickListener;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.TextViewUtil;
import com.velvito.stm.util.fucn.SimpleClickableSpan;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.util.URLSpanNoUnderline;
import com.velvito.stonetmall.main.entity.Images;
import com.google.i18n.phonenumbers.PhoneNumberMatch;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.lansara.basetool.tool.XXListUtil;
import com.lansara.basetool.tool.screen.XXPixelUtil;
import com.lansara.basetool.tool.screen.XXScreenUtil;
import com.lansara.basetool.tool.string.XXStringUtil;
import com.velvito.stonetmall.widget.nine.XXImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Show Full Text/Front Of Phone-Number/Action
public class SupplyDemandItemHandler {

    /**
     * Text longer than MAX_FULL_TEXT_LINES lines is cut to COLLAPSED_TEXT_LINES lines with an
     * expand link. Shorter text is shown whole.
     */
    private final static int COLLAPSED_TEXT_LINES = 3;
    /**
     * handle2 does not use these two constants; it passes 2 for both the threshold and the cut.
     */
    private final static int MAX_FULL_TEXT_LINES = 5;

    /**
     * Static so the helpers need no caller context. It is set once from MyApp.getInstance() when
     * the class loads.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context = MyApp.getInstance();

    /**
     * Computed once at class load as screen width minus 99dp, the width all line measuring here
     * assumes. It is not recomputed later.
     */
    private final static int TEXT_WIDTH =
            XXScreenUtil.getScreenWidth(context) - XXPixelUtil.dp2px(context, 99.0f);


    /**
     * Builds the expanded text. Its clickable range rebuilds the collapsed form through
     * buildCollapsedText, which links back here, so both take the same long argument list and must
     * stay in step.
     */
    private static SpannableString buildExpandedText(final boolean isTopItem, final int position, final TextView tvSub,
                                                     final SupplyDemandEntity demand,
                                                     final ArrayList<SupplyDemandEntity.PostRelatesBean> relateList,
                                                     final String collapsedText, final String fullText,
                                                     int t1Color, int t1Start, int t1End,
                                                     int t2Color, int t2Start, int t2End,
                                                     final boolean t2Underline,
                                                     final String fullTextDetail, final String collapsedTextDetail,
                                                     int t1ClickableColor, int t1ClickableStart, int t1ClickableEnd,
                                                     int t2ClickableColor, int t2ClickableStart, int t2ClickableEnd,
                                                     final boolean t2ClickableUnderline,
                                                     final OnSupplyDemandItemClickListener l) {
        // When isTopItem is set, the text is prefixed with transparent dots about 28dp wide,
        // leaving blank room at the start of the first line.
        String topString = findTopPlaceholderString(XXPixelUtil.dp2px(context, 28));
        // The prefix is measured on every call, even when isTopItem is false. In that case the
        // shift is 0, so every range is applied exactly as passed.
        int viewStartPaddingLengthInt = isTopItem ? topString.length() : 0;
        String fullTextFrontPaddingText = isTopItem ? topString + fullText : fullText;
        SpannableString ssFullText = new SpannableString(fullTextFrontPaddingText);
        if (isTopItem) {
            ssFullText.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, topString.length(), 0);
        }
        // Every range is shifted by the prefix length. For example, a 6-dot prefix moves 0..10 to
        // 6..16.
        ssFullText.setSpan(new ForegroundColorSpan(t1Color), t1Start + viewStartPaddingLengthInt, t1End + viewStartPaddingLengthInt, 0);
        // In handle's calls, the fullText parameter receives the cut text plus its suffix, and
        // t2Start..t2End covers that suffix. A click here therefore shows the whole text with its
        // collapse link, built by buildCollapsedText.
        ssFullText.setSpan(
                new SimpleClickableSpan(t2Color, t2Underline) {
                    @Override
                    public void onClick(View view) {
                        // The flag is stored on the entity so the next handle call for it renders
                        // the same state.
                        demand.setShowedFullText(false);
                        // setText replaces the whole spanned text, so the colour, link, phone and
                        // related spans are all rebuilt from scratch on each switch.
                        tvSub.setText(
                                buildCollapsedText(isTopItem, position, tvSub, demand, relateList,
                                        collapsedText, fullText,
                                        t1Color, t1Start, t1End, t2Color, t2Start, t2End, t2Underline,
                                        fullTextDetail, collapsedTextDetail,
                                        t1ClickableColor, t1ClickableStart, t1ClickableEnd, t2ClickableColor, t2ClickableStart, t2ClickableEnd, t2ClickableUnderline, l)
                        );
                    }
                },
                t2Start + viewStartPaddingLengthInt,
                t2End + viewStartPaddingLengthInt,
                0
        );//"展开" Highlight
        // With isstatistics false, phone links in either switched form only dial and never send
        // the record. The third argument is passed empty.
        String hideTopString = "";
        matchPhones(ssFullText, false, hideTopString);
        // Related titles are searched only in the prefix plus collapsedText, which is the leading
        // part of ssFullText, so the offsets line up. A title running into the appended suffix is
        // not linked.
        String matchText = isTopItem ? (topString + collapsedText) : collapsedText;
        matchRelated(position, ssFullText, matchText, relateList, l);
        return ssFullText;
    }

    /**
     * Mirror of buildExpandedText: it shows collapsedTextDetail, and its clickable range switches
     * back to the expanded form.
     */
    private static SpannableString buildCollapsedText(final boolean isTopItem, final int position, final TextView tvSub,
                                                      final SupplyDemandEntity demand,
                                                      final ArrayList<SupplyDemandEntity.PostRelatesBean> relateList,
                                                      final String collapsedText, final String fullText,
                                                      int t1Color, int t1Start, int t1End,
                                                      int t2Color, int t2Start, int t2End,
                                                      final boolean t2Underline,
                                                      final String fullTextDetail, final String collapsedTextDetail,
                                                      int t1ClickableColor, int t1ClickableStart, int t1ClickableEnd,
                                                      int t2ClickableColor, int t2ClickableStart, int t2ClickableEnd,
                                                      final boolean t2ClickableUnderline,
                                                      final OnSupplyDemandItemClickListener l) {
        // This uses the same 28dp prefix as buildExpandedText, so switching forms keeps the
        // first-line gap the same width.
        String topString = findTopPlaceholderString(XXPixelUtil.dp2px(context, 28));
        int viewStartPaddingLengthInt = isTopItem ? topString.length() : 0;
        // From handle, this parameter receives fullText plus "   收起", so this form shows the whole
        // text with the collapse link at its end.
        String collapsedTextFrontPaddingText = isTopItem ? topString + collapsedTextDetail : collapsedTextDetail;
        SpannableString ssCollapsedText = new SpannableString(collapsedTextFrontPaddingText);
        if (isTopItem) {
            ssCollapsedText.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, topString.length(), 0);
        }
        // In handle's call, t1ClickableColor holds the dark body colour and covers 0..fullText
        // length. The link colour goes only to the trailing range.
        ssCollapsedText.setSpan(new ForegroundColorSpan(t1ClickableColor), t1ClickableStart + viewStartPaddingLengthInt, t1ClickableEnd + viewStartPaddingLengthInt, 0);
        ssCollapsedText.setSpan(
                new SimpleClickableSpan(t2ClickableColor, t2ClickableUnderline) {
                    @Override
                    public void onClick(View view) {
                        // A true flag makes the next handle call choose buildExpandedText, which
                        // renders the cut form, so the view and the entity stay in step.
                        demand.setShowedFullText(true);
                        tvSub.setText(
                                buildExpandedText(isTopItem, position, tvSub, demand, relateList,
                                        collapsedText, fullText,
                                        t1Color, t1Start, t1End, t2Color, t2Start, t2End, t2Underline,
                                        fullTextDetail, collapsedTextDetail,
                                        t1ClickableColor, t1ClickableStart, t1ClickableEnd, t2ClickableColor, t2ClickableStart, t2ClickableEnd, t2ClickableUnderline,
                                        l)
                        );
                    }
                },
                t2ClickableStart + viewStartPaddingLengthInt,
                t2ClickableEnd + viewStartPaddingLengthInt,
                0
        );//"收起" Highlight
        String hideTopString = "";
        matchPhones(ssCollapsedText, false, hideTopString);
        // The search text is the prefix plus the fullTextDetail parameter, which from handle is
        // the whole text without the link. Matched offsets therefore always fall before the
        // appended "   收起".
        matchRelated(position, ssCollapsedText, isTopItem ? (topString + fullTextDetail) : fullTextDetail, relateList, l);
        return ssCollapsedText;
    }

    /**
     * Centre-crops to the targetWidth:targetHeight ratio, keeping as much of the bitmap as fits.
     * Returns null if createBitmap throws.
     */
    public static Bitmap cropBitmapTo(Bitmap bitmap, float targetWidth, float targetHeight) {
        // The crop starts as the whole bitmap. The branches below shrink one side and offset it so
        // the kept region stays centred.
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float startX = 0;
        float startY = 0;
        float newX = bw;
        float newY = bh;
        // Only the ratio of targetWidth to targetHeight matters. createBitmap is called with no
        // matrix, so the result keeps the source's pixel scale and is not resized to the target.
        if (targetWidth > targetHeight) {
            // 保留bitmap的宽度裁剪上下，高度不足时保留高度裁剪左右
            float targetRatio = targetWidth / targetHeight;
            // For example, a 200x100 target on a 400x300 bitmap gives ratio 2 and newY 200, so
            // rows 50..250 are kept at full width.
            newY = bw / targetRatio;
            if (bh > newY) {
                startY = (bh - newY) / 2;
            } else {
                // For example, a 400x150 bitmap is too short: height 150 is kept, newX becomes 300
                // and startX 50.
                newY = bh;
                newX = targetRatio * bh;
                startX = (bw - newX) / 2;
            }
        } else if (targetWidth < targetHeight) {
            // 保留bitmap的高度裁剪左右，宽度不足时保留宽度裁剪上下
            float targetRatio = targetHeight / targetWidth;
            // For example, a 100x200 target on a 300x400 bitmap gives ratio 2 and newX 200, so
            // columns 50..250 are kept at full height.
            newX = bh / targetRatio;
            if (bw > newX) {
                startX = (bw - newX) / 2;
            } else {
                // A bitmap too narrow for the ratio keeps its full width. With ratio 2, a 150x400
                // bitmap gives newY 300 and startY 50.
                newX = bw;
                newY = targetRatio * bw;
                startY = (bh - newY) / 2;
            }
        } else {
            // For a square target, the shorter side becomes the edge of the square.
            if (bw > bh) {
                //裁剪左右两边
                newX = bh;
                startX = (bw - newX) / 2;
            } else {
                //裁剪上下边
                newY = bw;
                startY = (bh - newY) / 2;
            }
        }
        // The exception is only printed. The source bitmap is not returned as a fallback.
        Bitmap b = null;
        try {
            // The int casts truncate the float values, so the crop may come out up to one pixel
            // smaller.
            b = Bitmap.createBitmap(bitmap, (int) startX, (int) startY, (int) newX, (int) newY, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Returns the same instance when the bitmap is already square. Otherwise it returns a centred
     * square of the shorter side; for example, 400x300 gives 300x300 taken from x=50.
     */
    public static Bitmap cropBitmapToSquare(Bitmap bitmap) {
        // Unlike cropBitmapTo, this does not catch exceptions from createBitmap.
        Bitmap b;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //保证图片是一个正方形
        if (width == height) {
            //正方形直接返回
            return bitmap;
        } else if (width > height) {
            //宽度大于高度时，从水平方向的中间截取
            b = Bitmap.createBitmap(bitmap, (width - height) / 2, 0, height, height);
        } else {
            // A taller bitmap keeps its full width. For example, 300x400 gives 300x300 starting at
            // y=50.
            b = Bitmap.createBitmap(bitmap, 0, (height - width) / 2, width, width);
        }
        return b;
    }

    /**
     * Returns the shortest run of dots wider than topPlaceHolderLength pixels at 15sp. For any
     * length of 0 or more there is at least one dot, since the loop runs once even for 0.
     */
    private static String findTopPlaceholderString(int topPlaceHolderLength) {
        // The dots are measured at a fixed 15sp, not at tvSub's text size, so the blank width
        // matches the requested pixels only for text shown at that size.
        Paint paint = new Paint();
        int minTextSize = 15;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minTextSize, context.getResources().getDisplayMetrics()));
        float beginLen = 0.0f;
        String s = "";
        // Each pass appends one dot and measures the whole string again. For example, if each dot
        // added 10px and the target were 84px, the loop would stop at 9 dots (90px).
        while (beginLen <= topPlaceHolderLength) {
            s += ".";
            beginLen = paint.measureText(s, 0, s.length());
        }
        return s;
    }

    //PhoneNumber
    private static ArrayList<int[]> getPhoneNumberCollection(String needBeMatchedText) {
        // Returns start/end pairs, end exclusive, that index into the given text.
        ArrayList<int[]> phonePos = new ArrayList<>();
        String str = Locale.getDefault().getCountry();
        // The default locale's country is the region used for numbers without a country code.
        // POSSIBLE leniency accepts loosely formed numbers, and Long.MAX_VALUE puts no cap on
        // tries.
        for (PhoneNumberMatch item : PhoneNumberUtil.getInstance().findNumbers(needBeMatchedText, str, PhoneNumberUtil.Leniency.POSSIBLE, Long.MAX_VALUE)) {
            phonePos.add(new int[]{item.start(), item.end()});
        }
        return phonePos;
    }

    /**
     * Sets tvSub's text. Text over five lines gets a three-line collapsed form with a toggle;
     * anything else is shown whole with clickable phone numbers and related titles.
     */
    public static void handle(int position, TextView tvSub, SupplyDemandEntity demand, String fullText, boolean isTopItem, final OnSupplyDemandItemClickListener l) {
        // relateList is passed along unchecked. matchRelated does the emptiness check before using
        // it.
        ArrayList<SupplyDemandEntity.PostRelatesBean> relateList = demand.getPost_relates();
        // Line counting uses the fixed TEXT_WIDTH rather than any width read from tvSub here. The
        // same TEXT_WIDTH is used for the cut, so the threshold and the cut agree.
        if (isNeedShowFullText(tvSub, TEXT_WIDTH, MAX_FULL_TEXT_LINES, fullText)) {
            //Show Full Text
            String collapsedText = TextViewUtil.subStringLines(tvSub, fullText, COLLAPSED_TEXT_LINES, TEXT_WIDTH, "...展开全文");
            // The clickable range is exactly the appended suffix. For example, a 40-char cut gives
            // 40..47 for the 7-char "...展开全文".
            String collapsedTextDetail = collapsedText + "...展开全文";
            int collapsedTextDetailT1ClickableStart = collapsedText.length();
            int collapsedTextDetailT1ClickableEnd = collapsedTextDetail.length();
            // The same holds for the collapse link: a 100-char text gives 100..105 over "   收起".
            final String fullTextDetail = fullText + "   收起";
            int fullTextDetailT2ClickableStart = fullText.length();
            int fullTextDetailT2ClickableEnd = fullTextDetail.length();
            // Opaque ARGB colours.
            int t1Color = 0xFF3C3C3C;
            // Through the crossed argument slots below, t1ClickableColor ends up colouring the
            // expand link, and t2Color colours the body of the whole-text form.
            final int t1ClickableColor = 0xFF27AEDD;
            int t2Color = 0xFF3C3C3C;
            // The positional arguments below cross the builders' parameter names:
            // collapsedTextDetail lands in their fullText slot and fullTextDetail in their
            // collapsedTextDetail slot. As a result, a true isShowedFullText renders the cut text
            // with "...展开全文" through buildExpandedText, and false renders the whole text with "
            // 收起" through buildCollapsedText.
            final int t2ClickableColor = 0xFF27AEDD;
            // isShowedFullText picks which form is shown first; the click handlers switch between
            // the forms afterwards.
            if (demand.isShowedFullText()) {
                //Show Full Text
                tvSub.setText(
                        buildExpandedText(
                                isTopItem, position, tvSub, demand, relateList,
                                collapsedText, collapsedTextDetail,
                                t1Color, 0, collapsedText.length(),
                                t1ClickableColor, collapsedTextDetailT1ClickableStart, collapsedTextDetailT1ClickableEnd, false,
                                fullText, fullTextDetail,
                                t2Color, 0, fullText.length(),
                                t2ClickableColor, fullTextDetailT2ClickableStart, fullTextDetailT2ClickableEnd, false,
                                l
                        )
                );
            } else {
                //Hide(Hidden) Full Text
                tvSub.setText(
                        buildCollapsedText(
                                isTopItem, position, tvSub, demand, relateList,
                                collapsedText, collapsedTextDetail,
                                t1Color, 0, collapsedText.length(),
                                t1ClickableColor, collapsedTextDetailT1ClickableStart, collapsedTextDetailT1ClickableEnd, false,
                                fullText, fullTextDetail,
                                t2Color, 0, fullText.length(),
                                t2ClickableColor, fullTextDetailT2ClickableStart, fullTextDetailT2ClickableEnd,
                                false,
                                l
                        )
                );
            }
        } else {
            // Short text uses a 29dp placeholder, not the 28dp of the toggled forms.
            String topString = findTopPlaceholderString(XXPixelUtil.dp2px(context, 29));
            // When isTopItem is set, the prefix is added even to empty fullText. The emptiness
            // check below then sees the dots, so matching still runs.
            String fullTextFrontPaddingText = isTopItem ? topString + fullText : fullText;
            // ssfullText is the spanned copy that both matchers write into. It is handed to tvSub
            // only after they finish.
            SpannableString ssfullText = new SpannableString(fullTextFrontPaddingText);
            if (isTopItem) {
                ssfullText.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, topString.length(), 0);
            }
            // Matching is skipped for empty text. Here content and ssfullText hold the same
            // string, so matched offsets line up.
            if (XXStringUtil.isNotEmpty(fullTextFrontPaddingText)) {
                //匹配可点击手机号
                matchPhones(ssfullText, true, demand.getCompany_id());
                //匹配相关
                matchRelated(position, ssfullText, fullTextFrontPaddingText, relateList, l);
            }
            // In handle, only this short-text path passes true to matchPhones, so only here does a
            // successful dial also send the record. The toggled forms pass false.
            tvSub.setText(ssfullText);
        }
    }

    /**
     * Variant of handle with a two-line threshold and cut, and "..." as the collapsed suffix.
     */
    public static void handle2(int position, TextView tvSub, SupplyDemandEntity demand, String fullText, boolean isTopItem, final OnSupplyDemandItemClickListener l) {
        SpannableString dot = new SpannableString("...");
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_recommend_open_text);
        drawable.setBounds(0, 0, Tools.dp2px(18), Tools.dp2px(18));
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        int length = dot.length();
        dot.setSpan(span, length - 1, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // toString drops the image span, so spanText is plain "..." and only that text is measured
        // and appended.
        String spanText = dot.toString();
        ArrayList<SupplyDemandEntity.PostRelatesBean> relateList = demand.getPost_relates();
        // Threshold and cut are both 2 here, so text needing three or more lines gets the toggle.
        // The clickable range is the plain "..." suffix; for example, a 30-char cut gives 30..33.
        if (isNeedShowFullText(tvSub, TEXT_WIDTH, 2, fullText)) {
            //Show Full Text
            String collapsedText = TextViewUtil.subStringLines(tvSub, fullText, 2, TEXT_WIDTH, spanText);
            String collapsedTextDetail = collapsedText + spanText;
            int collapsedTextDetailT1ClickableStart = collapsedText.length();
            int collapsedTextDetailT1ClickableEnd = collapsedTextDetail.length();
            // The collapse link, the colours and the crossed argument slots are the same as in
            // handle, so isShowedFullText selects the forms in the same way.
            final String fullTextDetail = fullText + "   收起";
            int fullTextDetailT2ClickableStart = fullText.length();
            int fullTextDetailT2ClickableEnd = fullTextDetail.length();
            int t1Color = 0xFF3C3C3C;
            final int t1ClickableColor = 0xFF27AEDD;
            int t2Color = 0xFF3C3C3C;
            final int t2ClickableColor = 0xFF27AEDD;
            if (demand.isShowedFullText()) {
                //Show Full Text
                tvSub.setText(
                        buildExpandedText(
                                isTopItem, position, tvSub, demand, relateList,
                                collapsedText, collapsedTextDetail,
                                t1Color, 0, collapsedText.length(),
                                t1ClickableColor, collapsedTextDetailT1ClickableStart, collapsedTextDetailT1ClickableEnd, false,
                                fullText, fullTextDetail,
                                t2Color, 0, fullText.length(),
                                t2ClickableColor, fullTextDetailT2ClickableStart, fullTextDetailT2ClickableEnd, false,
                                l
                        )
                );
            } else {
                //Hide(Hidden) Full Text
                tvSub.setText(
                        buildCollapsedText(
                                isTopItem, position, tvSub, demand, relateList,
                                collapsedText, collapsedTextDetail,
                                t1Color, 0, collapsedText.length(),
                                t1ClickableColor, collapsedTextDetailT1ClickableStart, collapsedTextDetailT1ClickableEnd, false,
                                fullText, fullTextDetail,
                                t2Color, 0, fullText.length(),
                                t2ClickableColor, fullTextDetailT2ClickableStart, fullTextDetailT2ClickableEnd,
                                false,
                                l
                        )
                );
            }
        } else {
            String topString = findTopPlaceholderString(XXPixelUtil.dp2px(context, 29));
            String fullTextFrontPaddingText = isTopItem ? topString + fullText : fullText;
            SpannableString ssfullText = new SpannableString(fullTextFrontPaddingText);
            if (isTopItem) {
                ssfullText.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, topString.length(), 0);
            }
            // This follows handle's short path, except that matchPhones gets false here, so a dial
            // from this text never sends the record.
            if (XXStringUtil.isNotEmpty(fullTextFrontPaddingText)) {
                //匹配可点击手机号
                matchPhones(ssfullText, false, "");
                //匹配相关
                matchRelated(position, ssfullText, fullTextFrontPaddingText, relateList, l);
            }
            tvSub.setText(ssfullText);
        }
    }

    /**
     * False for a null or empty list or an empty userId; otherwise true when userId is in the
     * list.
     */
    public static boolean isCollection(ArrayList<String> collectionList, String userId) {
        if (XXListUtil.isNotEmpty(collectionList) && XXStringUtil.isNotEmpty(userId)) {
            for (int i = 0, size = collectionList.size(); i < size; i++) {
                // equals is called on userId, which was checked to be non-empty, so a null entry
                // in the list simply compares unequal.
                if (userId.equals(collectionList.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    //Praise Bottom
    public static boolean isZan(ArrayList<SupplyDemandEntity.PostZanBean> praiseList, String userId) {
        // Same rules as isCollection, matched against each like's user id.
        if (XXListUtil.isNotEmpty(praiseList) && XXStringUtil.isNotEmpty(userId)) {
            for (int i = 0, size = praiseList.size(); i < size; i++) {
                // A null user id on an entry compares unequal, because equals is called on userId
                // and never on the entry's value.
                String zanUserId = praiseList.get(i).getUser_id();
                if (userId.equals(zanUserId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same check as isZan, run over MarketActionEntity.Zan entries.
     */
    public static boolean isZan2(ArrayList<MarketActionEntity.Zan> praiseList, String userId) {
        if (XXListUtil.isNotEmpty(praiseList) && XXStringUtil.isNotEmpty(userId)) {
            for (int i = 0, size = praiseList.size(); i < size; i++) {
                String zanUserId = praiseList.get(i).getUser_id();
                if (userId.equals(zanUserId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds phone numbers in ssText's own string and adds a link-coloured clickable span over
     * each. Spans are added to ssText in place, and nothing is returned.
     */
    public static void matchPhones(SpannableString ssText, final boolean isstatistics, String companyId) {
        final String needBeMatchedText = ssText.toString();
        ArrayList<int[]> phoneNumbersCollection = getPhoneNumberCollection(needBeMatchedText);
        // When no numbers are found, ssText is left unchanged.
        if (phoneNumbersCollection.isEmpty()) {
            return;
        }
        for (int[] strPos : phoneNumbersCollection) {
            int startPos = strPos[0];
            int endPos = strPos[1];
            // Offsets come from ssText's own text, so substring and setSpan use the same indices.
            final String phone = needBeMatchedText.substring(startPos, endPos);
            ssText.setSpan(new SimpleClickableSpan(0xFF27AEDD, false) {
                               @Override
                               public void onClick(View widget) {
                                   Setting.isRecordTel2=false;
                                   // The record is sent only when isstatistics is set and the dial
                                   // call reports success. URLSpanNoUnderline.call runs either
                                   // way.
                                   boolean isCallPhoneSucceed = IntentUtil.toCallPhone(widget.getContext(), phone, false);
                                   // The second argument to sendSmsRecord is the number exactly as
                                   // it appears in the text, including any spaces or dashes the
                                   // matcher accepted.
                                   if (isstatistics && isCallPhoneSucceed) {
                                       Tools.sendSmsRecord(Tools.SMS_SUPPLY, phone);
                                   }
                                   // This call gets the static application context, not the
                                   // clicked view's context that toCallPhone uses.
                                   URLSpanNoUnderline.call(context, phone);
                               }
                           },
                    startPos, endPos, 0);
        }
    }

    /**
     * Links every "#title#" in content for each related item; a click reports the item's index
     * together with position. Offsets found in content are applied to spannableString, so both
     * must hold the same characters at the same positions.
     */
    private static void matchRelated(final int position, SpannableString spannableString, String content,
                                     ArrayList<SupplyDemandEntity.PostRelatesBean> relates, final OnSupplyDemandItemClickListener l) {
        // A null or empty list adds no related links.
        if (XXListUtil.isNotEmpty(relates)) {
            for (int i = 0, size = relates.size(); i < size; i++) {
                SupplyDemandEntity.PostRelatesBean beans = relates.get(i);
                // A null bean is not dereferenced; its title is taken as null.
                String title = beans == null ? null : beans.getTitle();
                // itemIndex copies i so the click handler reports this item's index within
                // relates.
                final int itemIndex = i;
                SimpleClickableSpan baseSpan = new SimpleClickableSpan(0xFF27AEDD, false) {
                    @Override
                    public void onClick(View widget) {
                        if (l != null) {
                            // With a null listener the span still shows in the link colour, but a
                            // click does nothing.
                            l.onRelatedContentTextClick(position, itemIndex);
                        }
                    }
                };
                if (XXStringUtil.isNotNull(title)) {
                    // title is matched literally, not as a regular expression
                    String regex = "#" + Pattern.quote(title) + "#";
                    // For example, a title a+b becomes a pattern that matches only the literal
                    // text "#a+b#".
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(content);
                    while (m.find()) {
                        // start and end are offsets in content and include both # signs, so the
                        // whole marker gets the span.
                        int start = m.start();
                        int end = m.end();
                        spannableString.setSpan(baseSpan, start, end, 0);
                    }
                }
            }
        }
    }

    // Provide List
    public static ArrayList<String> transferToNineGridViewImageList2(SupplyDemandEntity demand) {
        // Keeps, in order, only the entries that StringUtil.isNotNull accepts. A null or empty
        // list gives an empty result.
        ArrayList<String> list = demand.getPost_images();
        ArrayList<String> tempList = new ArrayList<>();
        if (XXListUtil.isNotEmpty(list)) {
            for (int i = 0, size = list.size(); i < size; i++) {
                String content = list.get(i);
                if (StringUtil.isNotNull(content)) {
                    // Concatenating with an empty string leaves the accepted entry's text
                    // unchanged.
                    String imgUrl = "" + content;
                    tempList.add(imgUrl);
                }
            }
        }
        return tempList;
    }

    //ShowDialog
    public static List<Images> transferToShowDialogImageList(ArrayList<XXImageInfo> imageList) {
        // imageList must not be null. Each entry keeps only its URL.
        List<Images> showImageList = new ArrayList<>();
        // A null entry in imageList throws when getImageUrl is called on it.
        for (int i = 0, size = imageList.size(); i < size; i++) {
            XXImageInfo imageInfo = imageList.get(i);
            Images images = new Images();
            images.setImgURL(imageInfo.getImageUrl());
            showImageList.add(images);
        }
        return showImageList;
    }

    /**
     * imageList must not be null. Entries, null ones included, are copied as URLs without checks.
     */
    public static List<Images> transferToShowDialogImageList2(ArrayList<String> imageList) {
        List<Images> showImageList = new ArrayList<>();
        for (int i = 0, size = imageList.size(); i < size; i++) {
            String imageUrl = imageList.get(i);
            Images images = new Images();
            images.setImgURL(imageUrl);
            showImageList.add(images);
        }
        return showImageList;
    }

    /**
     * Unlike the SupplyDemandEntity overload, entries are not filtered, so the result has the same
     * size as the source list.
     */
    public static ArrayList<String> transferToNineGridViewImageList2(MarketActionEntity data) {
        ArrayList<String> list = data.getPost_images();
        ArrayList<String> tempList = new ArrayList<>();
        if (XXListUtil.isNotEmpty(list)) {
            for (int i = 0, size = list.size(); i < size; i++) {
                // Every entry is kept; string concatenation turns a null entry into the text
                // "null".
                tempList.add("" + list.get(i));
            }
        }
        return tempList;
    }

    /**
     * False when XXStringUtil.isNotEmpty rejects the text; otherwise true when the text needs more
     * than maxLines lines at the given width.
     */
    private static boolean isNeedShowFullText(TextView textView, final int width, final int maxLines, final String fullText) {
        // The && skips measuring when the text is rejected. The strict > keeps text of exactly
        // maxLines lines whole; with maxLines 5, five lines are shown whole and six get the
        // toggle.
        return XXStringUtil.isNotEmpty(fullText) && TextViewUtil.measureTextLines(textView, fullText, width) > maxLines;
    }

    /**
     * Reports 0 for both width and height; only the URL is carried.
     */
    private static XXImageInfo transferToImageInfo(final String url) {
        // The returned object holds url itself and returns it on every getImageUrl call.
        return new XXImageInfo() {
            @Override
            public int getImageHeight() {
                return 0;
            }

            @Override
            public int getImageWidth() {
                return 0;
            }

            @Override
            public String getImageUrl() {
                return url;
            }
        };
    }
}
