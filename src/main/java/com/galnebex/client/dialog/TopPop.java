/*
 * Shows a popup list of strings, sized to four fifths of the screen width, with the row at
 * selectPos marked by an icon and the primary colour. Taps go straight to the caller's item-click
 * listener. The popup does not dismiss itself or change selectPos, so the caller decides what
 * happens next. showAsDropDown ignores the given x offset and uses the horizontal offset that
 * centres the popup's width.
 */
package com.galnebex.client.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.util.DisplayUtil;
import com.galnebex.client.util.ViewUtils;

import java.util.List;

public class TopPop extends BasePopupWindow {

    private List<String> dataLists;
    private int width = 0;
    private  int selectPos=0;
 public    TopPop(Activity mContext, List<String> dataLists, AdapterView.OnItemClickListener onItemClickListener, int selectPos) {
        super(mContext);
        this.dataLists = dataLists;
        // Multiplies before dividing, so a 1080px screen gives 1080*4/5 = 864 with no early
        // truncation.
        this.width = DisplayUtil.getDisplayPxWidth(mContext) * 4/5;
        this.selectPos=selectPos;
     // Must come before initPopupWindow, because initPopupWindow hands onItemClickListener to the
     // ListView. If called later, the list would get whatever value was there before.
     setOnItemClickListener(onItemClickListener);
        initPopupWindow();
    }
    @Override
    protected void initPopupWindow() {
        super.initPopupWindow();
        if (null == mView) {
            mView = View.inflate(mContext, R.layout.dd_dialog_top, null);
        }
        popupWindow.setWidth(width);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        ListView lv = (ListView) mView.findViewById(R.id.first_listView);
        TopPopAdapter adapter = new TopPopAdapter();
        lv.setAdapter(adapter);
     lv.setOnItemClickListener(onItemClickListener);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(mView);

    }
 /**
  * Caches the row's text and mark views in the row's tag, so recycled rows skip findViewById.
  */
 class ViewHolder{
     TextView item_tv;
     ImageView selectedMarkImageView;
 }
    /**
     * 列表填充，选中项显示标记
     */
    class TopPopAdapter extends BaseAdapter{

        @Override
        public int getCount() {
         // A null list gives zero rows, so the adapter never calls getItem on it.
         return   dataLists==null?0:dataLists.size();
        }

        @Override
        public String getItem(int position) {
            return dataLists==null?"":dataLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // convertView is null only for rows not yet created. Recycled rows reuse the holder
            // stored in their tag.
            if (null == convertView){
                holder = new ViewHolder();
                //实例化布局
                convertView = View.inflate(mContext, R.layout.dd_item_findvalue,null);
                holder.item_tv= (TextView) convertView.findViewById(R.id.itemTextView);
                holder.selectedMarkImageView= (ImageView) convertView.findViewById(R.id.selectedMarkImageView);
                //设置Tag
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            //绑定数据
            String value = getItem(position);
            // Both branches set the mark visibility and the text colour. Recycled rows keep the
            // state of whichever row used them last, so each row must be set explicitly.
            if (selectPos==position){
                holder.selectedMarkImageView.setVisibility(View.VISIBLE);
                ViewUtils.setTextColor(mContext,holder.item_tv,R.color.colorPrimary);
            }else{
                holder.selectedMarkImageView.setVisibility(View.GONE);
                ViewUtils.setTextColor(mContext,holder.item_tv,R.color.main_selected_color);
            }
            holder.item_tv.setText(value);
            return convertView;
        }
    }



    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff) {
        // With a 1080px screen and an 864px popup, the x offset is (1080-864)/2 = 108. That
        // centres the popup on the screen when the anchor starts at the left edge.
        super.showAsDropDown(anchor, (DisplayUtil.getDisplayPxWidth(mContext)-width)/2, yOff);
    }
}
