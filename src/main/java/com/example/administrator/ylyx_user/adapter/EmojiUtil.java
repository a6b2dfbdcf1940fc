/*
 * Turns slash-prefixed emoticon codes inside text into inline images. getEmojiList lazily fills
 * two static tables that map drawable names to display codes: the face table it returns, and a
 * second table of gestures, weather and other symbols. It must run before dealExpression, which
 * reads both tables without building them. getExpressionString wraps a string, compiles the given
 * regex (such as EMOJIREX) case-insensitively and hands both to dealExpression, which covers each
 * recognised code with an ImageSpan sized by the pl_emoji dimension and leaves the spans on the
 * returned SpannableString.
 */
package com.example.administrator.ylyx_user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.beans.EmojiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtil {
    /**
     * Face table; it is null until the first getEmojiList call, after which that same list is
     * returned on every later call.
     */
    static List<EmojiInfo> mEmojiList = null;
    /**
     * Second lookup table, filled only as a side effect of getEmojiList and never returned by it;
     * dealExpression consults it when a code is not in the face table.
     */
    static List<EmojiInfo> mExternEmojiList = null;
	public static List<EmojiInfo> getEmojiList() {

		// Both tables are built in one pass, so a non-null face list means the second table exists
		// too.
		if (mEmojiList != null) {
			return mEmojiList;
		}
		
		// face
		mEmojiList = new ArrayList<EmojiInfo>();
		mEmojiList.add(new EmojiInfo("emoji_360", "/大笑"));
		mEmojiList.add(new EmojiInfo("emoji_85", "/小笑"));
		mEmojiList.add(new EmojiInfo("emoji_86", "/笑"));
		mEmojiList.add(new EmojiInfo("emoji_359", "/开心"));
		mEmojiList.add(new EmojiInfo("emoji_344", "/眨眼"));
		mEmojiList.add(new EmojiInfo("emoji_95", "/花痴"));
		mEmojiList.add(new EmojiInfo("emoji_363", "/飞吻"));
		mEmojiList.add(new EmojiInfo("emoji_362", "/亲亲"));
		mEmojiList.add(new EmojiInfo("emoji_352", "/呆"));
		mEmojiList.add(new EmojiInfo("emoji_349", "/嗯"));
		mEmojiList.add(new EmojiInfo("emoji_343", "/嘿嘿"));
		mEmojiList.add(new EmojiInfo("emoji_94", "/调皮"));
		mEmojiList.add(new EmojiInfo("emoji_348", "/大调皮"));
		mEmojiList.add(new EmojiInfo("emoji_353", "/不开心"));
		mEmojiList.add(new EmojiInfo("emoji_341", "/得意"));
		mEmojiList.add(new EmojiInfo("emoji_97", "/大汗"));
		mEmojiList.add(new EmojiInfo("emoji_342", "/苦恼"));
		mEmojiList.add(new EmojiInfo("emoji_87", "/失落"));
		mEmojiList.add(new EmojiInfo("emoji_346", "/焦急"));
		mEmojiList.add(new EmojiInfo("emoji_340", "/小汗"));
		mEmojiList.add(new EmojiInfo("emoji_354", "/大冷"));
		mEmojiList.add(new EmojiInfo("emoji_350", "/冷"));
		mEmojiList.add(new EmojiInfo("emoji_345", "/皱眉"));
		mEmojiList.add(new EmojiInfo("emoji_358", "/鼻涕"));
		mEmojiList.add(new EmojiInfo("emoji_356", "/大哭"));
		mEmojiList.add(new EmojiInfo("emoji_357", "/小哭"));
		mEmojiList.add(new EmojiInfo("emoji_355", "/困"));
		mEmojiList.add(new EmojiInfo("emoji_96", "/吓"));

		mExternEmojiList = new ArrayList<EmojiInfo>();
		// common
		mExternEmojiList.add(new EmojiInfo("emoji_88", "/平常"));
		mExternEmojiList.add(new EmojiInfo("emoji_347", "/酣睡"));
		mExternEmojiList.add(new EmojiInfo("emoji_351", "/口罩"));
		mExternEmojiList.add(new EmojiInfo("emoji_13", "/棒"));
		mExternEmojiList.add(new EmojiInfo("emoji_372", "/不棒"));
		mExternEmojiList.add(new EmojiInfo("emoji_371", "/OK"));
		mExternEmojiList.add(new EmojiInfo("emoji_12", "/打你"));
		mExternEmojiList.add(new EmojiInfo("emoji_16", "/耶"));
		mExternEmojiList.add(new EmojiInfo("emoji_17", "/嗨"));
		mExternEmojiList.add(new EmojiInfo("emoji_370", "/鼓掌"));

		// weather
		mExternEmojiList.add(new EmojiInfo("emoji_73", "/太阳"));
		mExternEmojiList.add(new EmojiInfo("emoji_74", "/雨"));
		mExternEmojiList.add(new EmojiInfo("emoji_72", "/云"));
		mExternEmojiList.add(new EmojiInfo("emoji_71", "/雪人"));
		mExternEmojiList.add(new EmojiInfo("emoji_75", "/月亮"));
		mExternEmojiList.add(new EmojiInfo("emoji_150", "/闪电"));

		// other
		mExternEmojiList.add(new EmojiInfo("emoji_306", "/黄心"));
		mExternEmojiList.add(new EmojiInfo("emoji_101", "/外星人"));
		mExternEmojiList.add(new EmojiInfo("emoji_304", "/蓝心"));
		mExternEmojiList.add(new EmojiInfo("emoji_305", "/绿心"));
		mExternEmojiList.add(new EmojiInfo("emoji_33", "/红心"));
		mExternEmojiList.add(new EmojiInfo("emoji_34", "/心碎"));

		return mEmojiList;
	}
    /**
     * No code is the start of another, so the order of the alternatives does not matter.
     */
    public static final String EMOJIREX = "/大笑|/小笑|/笑|/开心|/眨眼|/花痴|/飞吻|/亲亲|/呆|/嗯|/嘿嘿|/调皮|/大调皮|/不开心|/得意|/大汗|/苦恼|/失落|/焦急|/小汗|/大冷|/冷|/皱眉|/鼻涕|/大哭|/小哭|/困|/吓"
            + "|/平常|/酣睡|/口罩|/棒|/不棒|/OK|/打你|/耶|/嗨|/鼓掌"
            + "|/太阳|/雨|/云|/雪人|/月亮|/闪电"
            + "|/黄心|/外星人|/蓝心|/绿心|/红心|/心碎";
    /**
     * 对spanableString进行正则判断， 如果符合要求，则以表情图片代替
     * @param context
     * @param spannableString
     * @param patten
     * @param start
     * @throws Exception
     */
    public static void dealExpression(Context context, SpannableString spannableString, Pattern patten, int start) throws Exception {
        // Each call scans from the beginning of the text and skips matches that lie before start,
        // since an outer call already handled them. Each call attaches at most one span and
        // recurses for the rest, so recursion depth grows with the number of images. Example with
        // '/笑你好/雨' (length 6): the first call spans '/笑' over 0..2 and recurses with start 2. That
        // call skips the match at 0, spans '/雨' over 4..6, and does not recurse because 6 equals
        // the length.
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            String value = "";
            // The matched text is compared by exact equals against the display codes, face table
            // first, then the second table, and the first hit's drawable name is used.
            for (int i=0;i<mEmojiList.size();i++){
                if (mEmojiList.get(i).getDisplayName().equals(key)){
                    value = mEmojiList.get(i).getSrcName();
                    break;
                }
            }
            if (TextUtils.isEmpty(value)){
                for (int i=0;i<mExternEmojiList.size();i++){
                    if (mExternEmojiList.get(i).getDisplayName().equals(key)){
                        value = mExternEmojiList.get(i).getSrcName();
                        break;
                    }
                }
            }
            //获取对应的图片id
            int resId = context.getResources().getIdentifier(value, "drawable", context.getPackageName());
            if (resId != 0) {
                // The bitmap's own size does not matter, because the bounds set below replace it.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                Drawable mDrawable = new BitmapDrawable(context.getResources(), bitmap);
                // Both sides take the pl_emoji dimension so the image is square whatever the
                // bitmap size; a size of 0 or less gives empty bounds.
                // 表情显示为正方形
                int width = context.getResources().getDimensionPixelSize(R.dimen.pl_emoji);
                int height = width;
                if(width <= 0)
                    width = 0;
                if(height <= 0)
                    height = 0;
                mDrawable.setBounds(0, 0, width, height);
                //设置表情图片
                ImageSpan imageSpan = new ImageSpan(mDrawable);
                int end =  matcher.start() + key.length();
                // With INCLUSIVE_EXCLUSIVE, text later inserted at the start of the code joins the
                // span, while text inserted right after it stays outside.
                spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (end < spannableString.length()) {
                    //如果整个字符串还未验证完，则继续。。。
                    dealExpression(context, spannableString,  patten, end);
                }
                // After one span is set this loop ends, because the recursive call has already
                // covered everything from end onward; when end equals the length, nothing is left
                // to scan.
                break;
            }
        }
    }

    /**
     * 显示出用表情图片替代的字符串
     * @param context
     * @param str
     * @return
     */
    public static SpannableString getExpressionString (Context context, String str, String zhengze){
        SpannableString spannableString = new SpannableString(str);
        // The pattern is compiled again on every call, and CASE_INSENSITIVE applies to the whole
        // expression.
        Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
        try {
            dealExpression(context, spannableString, sinaPatten, 0);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }
}
