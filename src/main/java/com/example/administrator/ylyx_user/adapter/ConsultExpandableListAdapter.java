/*
 * Feeds an ExpandableListView with a consultation chat. Each TalksGrouping becomes a group row
 * showing its title, and each Talk in that grouping's list becomes a child row. Row views are
 * inflated once and then reused through a holder kept in the view's tag, so every bind must reset
 * each view that an earlier bind might have changed. A child row is drawn on the right when the
 * talk's send id equals the logged-in user's player id from MainApplication, and on the left
 * otherwise. Its content is either emoji-expanded text or a picture that the ImageLoader singleton
 * fetches from ServerAPI's picture URL.
 */
package com.example.administrator.ylyx_user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.Talk;
import com.example.administrator.ylyx_user.beans.TalksGrouping;
import com.example.administrator.ylyx_user.tool.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ConsultExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference, so counts and binds always read the caller's current list. Every grouping
     * in it must have a non-null talk list, because getChildrenCount, getChild and getChildView
     * call size or get on it directly.
     */
    private ArrayList<TalksGrouping> talksGroupingArrayList;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Holders of the row bound most recently. They are reassigned at the start of each
     * getGroupView or getChildView call, so they mean something only inside that call.
     */
    private Item_info_Group item_info_Group;
    private Item_info_Child item_info_Child;
    private MainApplication mainApplication;

    public ConsultExpandableListAdapter (Context context, ArrayList<TalksGrouping> talksGroupingArrayList) {
        this.talksGroupingArrayList = talksGroupingArrayList;
        this.context = context;
        // Application singleton that supplies the logger, the current user's info, ImageLoader
        // display options and the dp-to-pixel conversion used below.
        mainApplication = MainApplication.getMainApplication();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getGroupCount() {
        return talksGroupingArrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return talksGroupingArrayList.get(groupPosition).getTalkArrayList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the title string, not the TalksGrouping object.
        return talksGroupingArrayList.get(groupPosition).getTitle();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return talksGroupingArrayList.get(groupPosition).getTalkArrayList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids. Child ids restart at 0 in every group, which is one reason
        // hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


            @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The new holder is stored in the view's tag, so a reused view skips the findViewById
            // lookups.
            convertView = layoutInflater.inflate(R.layout.item_expandablelistview_consult_group, null);
            item_info_Group = new Item_info_Group();
            item_info_Group.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(item_info_Group);
        }
        else {
            item_info_Group = (Item_info_Group) convertView.getTag();
        }

        TalksGrouping talksGrouping = talksGroupingArrayList.get(groupPosition);
        // A null grouping or title sets no text, so a reused row keeps whatever title it showed
        // before.
        if (talksGrouping == null || talksGrouping.getTitle() == null) {

        } else {
            item_info_Group.tv_time.setText(talksGrouping.getTitle());
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_expandablelistview_consult_child, null);
            // Every child view the bind below touches is looked up here once, on both sides,
            // because a reused row can switch from one side to the other.
            item_info_Child = new Item_info_Child();
            item_info_Child.img_left = (ImageView) convertView.findViewById(R.id.img_left);
            item_info_Child.img_right = (ImageView) convertView.findViewById(R.id.img_right);

            item_info_Child.img_content_left = (ImageView) convertView.findViewById(R.id.img_content_left);
            item_info_Child.img_content_right= (ImageView) convertView.findViewById(R.id.img_content_right);
            item_info_Child.tv_content_left = (TextView) convertView.findViewById(R.id.tv_content_left);
            item_info_Child.tv_content_right = (TextView) convertView.findViewById(R.id.tv_content_right);

            item_info_Child.layout_content_left = (ViewGroup) convertView.findViewById(R.id.layout_content_left);
            item_info_Child.layout_content_right = (ViewGroup) convertView.findViewById(R.id.layout_content_right);

            convertView.setTag(item_info_Child);
        }
        else {
            item_info_Child = (Item_info_Child) convertView.getTag();
        }
        // This is the same lookup as getChild. A null talk skips all binding below, after the
        // image tasks have been cancelled.
        Talk talk = talksGroupingArrayList.get(groupPosition).getTalkArrayList().get(childPosition);
        mainApplication.logUtil.d("talk:" + talk);
        // A picture still loading for the message this row showed before must not fill it.
        ImageLoader.getInstance().cancelDisplayTask(item_info_Child.img_content_left);
        ImageLoader.getInstance().cancelDisplayTask(item_info_Child.img_content_right);
        if (talk == null) {

        } else {
            // Compares with equals called on the player id. A null player id throws, while a null
            // send id simply selects the left side. For example, player id "42" and send id "42"
            // draw the row on the right.
            if (  (mainApplication.userInfo.getPlayer_id()).equals( talk.getSend_id() )  ) {  //我发的
                // Visibility is changed only when it differs. The right avatar and bubble are
                // shown and the left pair is hidden; both pairs must be set because the reused row
                // may have come from the other side.
                if (item_info_Child.layout_content_right.getVisibility() != View.VISIBLE) {
                    item_info_Child.layout_content_right.setVisibility(View.VISIBLE);
                }
                if (item_info_Child.img_right.getVisibility() != View.VISIBLE) {
                    item_info_Child.img_right.setVisibility(View.VISIBLE);
                }
                if (item_info_Child.layout_content_left.getVisibility() != View.GONE) {
                    item_info_Child.layout_content_left.setVisibility(View.GONE);
                }
                if (item_info_Child.img_left.getVisibility() != View.GONE) {
                    item_info_Child.img_left.setVisibility(View.GONE);
                }


                // The message type is compared as a string. Calling equals on the literal also
                // handles a null type, which falls through to the last else and clears both text
                // and image.
                if ("1".equals(talk.getMessage_type())) {
                    mainApplication.logUtil.d("talk.getWord():" + talk.getWord());
                    // Text messages (type "1") pass through EmojiUtil with EmojiUtil.EMOJIREX,
                    // as in the left-side branch.
                    item_info_Child.tv_content_right.setText( EmojiUtil.getExpressionString(context, talk.getWord(), EmojiUtil.EMOJIREX)  );
                    // Removes any bitmap that a reused row kept from an earlier image message.
                    item_info_Child.img_content_right.setImageBitmap(null);
                } else if ("2".equals(talk.getMessage_type())) {
                    // Removes text left over from a reused text message. A null or empty word
                    // starts no image load.
                    item_info_Child.tv_content_right.setText("");
                    if (talk.getWord() == null || "".equals(talk.getWord())) {

                    } else {
                        // Image messages (type "2") load asynchronously, bound to the view so a
                        // recycled row is not filled late; the listener gets the target view, a
                        // default drawable and a 100dp size in pixels.
                        ImageLoader.getInstance().displayImage(ServerAPI.getPictureUrl() + talk.getWord(), item_info_Child.img_content_right, mainApplication.options_3,
                                new BitmapUtil.ImageLoadingListener_ClickShowImg(item_info_Child.img_content_right, R.drawable.default_image, mainApplication.diptoPx(100.0F)));
                    }
                } else {
                    item_info_Child.tv_content_right.setText("");
                    item_info_Child.img_content_right.setImageBitmap(null);
                }


                // The avatar is requested only when the talk carries a non-empty header image
                // name, using the default-person display options.
                if (talk.getHeader_img() == null || "".equals(talk.getHeader_img())) {

                } else {
                    ImageLoader.getInstance().displayImage(ServerAPI.getPictureUrl() + mainApplication.userInfo.getHeader_img(), item_info_Child.img_right, mainApplication.options_def_person);
                }

                // The hidden left-side views are cleared as well, so a row reused from an incoming
                // message carries nothing stale if it later switches back.
                item_info_Child.img_content_left.setImageBitmap(null);
                item_info_Child.tv_content_left.setText("");
            } else {  //别人发的
                // Mirror of the branch above: the right pair is hidden and the left avatar and
                // bubble are shown.
                if (item_info_Child.layout_content_right.getVisibility() != View.GONE) {
                    item_info_Child.layout_content_right.setVisibility(View.GONE);
                }
                if (item_info_Child.img_right.getVisibility() != View.GONE) {
                    item_info_Child.img_right.setVisibility(View.GONE);
                }
                if (item_info_Child.layout_content_left.getVisibility() != View.VISIBLE) {
                    item_info_Child.layout_content_left.setVisibility(View.VISIBLE);
                }
                if (item_info_Child.img_left.getVisibility() != View.VISIBLE) {
                    item_info_Child.img_left.setVisibility(View.VISIBLE);
                }




                // Right-side content is cleared before the left side is filled, the reverse of the
                // order in the branch above. The end state is the same.
                item_info_Child.img_content_right.setImageBitmap(null);
                item_info_Child.tv_content_right.setText("");
                if ("1".equals(talk.getMessage_type())) {
                    mainApplication.logUtil.d("talk.getWord():" + talk.getWord());
                    item_info_Child.tv_content_left.setText( EmojiUtil.getExpressionString(context, talk.getWord(), EmojiUtil.EMOJIREX)  );

                    item_info_Child.img_content_left.setImageBitmap(null);
                } else if ("2".equals(talk.getMessage_type())) {
                    item_info_Child.tv_content_left.setText("");
                    if (talk.getWord() == null || "".equals(talk.getWord())) {

                    } else {
                        // Same asynchronous image load as on the right side, but aimed at the left
                        // content view.
                        ImageLoader.getInstance().displayImage(ServerAPI.getPictureUrl() + talk.getWord(), item_info_Child.img_content_left, mainApplication.options_3,
                                new BitmapUtil.ImageLoadingListener_ClickShowImg(item_info_Child.img_content_left, R.drawable.default_image, mainApplication.diptoPx(100.0F)));
                    }

                } else {
                    item_info_Child.tv_content_left.setText("");
                    item_info_Child.img_content_left.setImageBitmap(null);
                }


                if (talk.getHeader_img() == null || "".equals(talk.getHeader_img())) {

                } else {
                    // The left avatar is loaded from the talk's own header image name.
                    ImageLoader.getInstance().displayImage(ServerAPI.getPictureUrl() + talk.getHeader_img(), item_info_Child.img_left, mainApplication.options_def_person);
                }
            }

        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports as selectable, so child-click handling on the list can receive taps
        // on any message row.
        return true;
    }


    /**
     * Cached view lookup for a group row, kept in that row view's tag.
     */
    private class Item_info_Group {
        TextView tv_time;
    }


    /**
     * Cached views for one chat row: an avatar, a content layout, and a text view plus an image
     * view for each side.
     */
    public class Item_info_Child {
        ImageView img_left;
        ImageView img_right;

        ImageView img_content_left;
        ImageView img_content_right;
        TextView tv_content_left;
        TextView tv_content_right;

        ViewGroup layout_content_left;
        ViewGroup layout_content_right;
    }

}
