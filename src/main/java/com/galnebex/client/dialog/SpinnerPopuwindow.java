/*
 * Shows a dropdown of DDValue items in a popup whose height is capped at maxHeight, and reports
 * the chosen item through OnSingleClickListener. When an item is tapped, the popup is dismissed
 * and the selected flag moves from the previous item to the tapped one. The listener then gets the
 * item's value and id, plus the type as a string. Every dismissal also sends onClick("") to the
 * same listener, so a selection causes both calls.
 */
package com.galnebex.client.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galnebex.client.R;
import com.galnebex.client.adapter.SpinnerListAdapter;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.util.ViewUtils;

import java.util.List;

public class SpinnerPopuwindow extends BasePopupWindow implements AdapterView.OnItemClickListener{

    private int width;
    private int maxHeight;
    private ListView lv_list;
    private DDValue lastValue;
    /**
     * Stays -1 when the five-argument constructor is used, so the selection callback then sends
     * the string "-1".
     */
    private int type=-1;
    private OnSingleClickListener onSingleClickListener;
    private List<DDValue> ddValueList;
    private SpinnerListAdapter spinnerListAdapter;


    public SpinnerPopuwindow(Activity mContext,List<DDValue> ddValueList,OnSingleClickListener onSingleClickListener,int width,int maxHeight) {
        super(mContext);
        this.width=width;
        this.ddValueList=ddValueList;
        this.maxHeight=maxHeight;
        this.onSingleClickListener=onSingleClickListener;
        initPopupWindow();
    }

    /**
     * Same as the constructor above, but it also stores a type that is echoed back with every
     * selection.
     */
    public SpinnerPopuwindow(Activity mContext,List<DDValue> ddValueList,OnSingleClickListener onSingleClickListener,int width,int maxHeight,int type) {
        super(mContext);
        this.width=width;
        this.ddValueList=ddValueList;
        this.maxHeight=maxHeight;
        this.onSingleClickListener=onSingleClickListener;
        this.type=type;
        initPopupWindow();
    }

    @Override
    protected void initPopupWindow() {
        super.initPopupWindow();
        // mView is inflated only if it is still null after the base initialisation, so a view that
        // is already set is reused.
        if (null == mView){
            //创建视图View
            mView= View.inflate(mContext,R.layout.spinner_popuwindow, null);
        }
        lv_list= (ListView) mView.findViewById(R.id.lv_listSpinner);
        spinnerListAdapter=new SpinnerListAdapter(mContext,ddValueList);
        lv_list.setAdapter(spinnerListAdapter);
        //listview高度计算
        int totalHeight= ViewUtils.getAbsListViewHeight(lv_list, 1, 0);
        if (totalHeight>maxHeight){
            lv_list.getLayoutParams().height=maxHeight;
            popupWindow.setHeight(maxHeight);
        }else{
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // Sets a transparent background. PopupWindow needs a non-null background for outside
        // touches and the back key to dismiss it on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setWidth(width);
        popupWindow.setContentView(mView);
        lv_list.setOnItemClickListener(this);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onSingleClickListener.onClick("");
            }
        });

    }

    /**
     * Moves the selected flag to ddValue. Passing null clears the selection. Tapping the current
     * item again sets its flag false and then true, so it stays selected.
     */
    private void cleanLastSelect(DDValue ddValue){
        if (lastValue!=null){
            lastValue.setIsselect(false);
            spinnerListAdapter.notifyDataSetChanged();
        }
        if (ddValue!=null){
            ddValue.setIsselect(true);
            spinnerListAdapter.notifyDataSetChanged();
        }
        lastValue=ddValue;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popupWindow.dismiss();
        SpinnerListAdapter adapter= (SpinnerListAdapter) parent.getAdapter();
        cleanLastSelect(adapter.getItem(position));
        // lastValue was just set to the tapped item. The type is turned into a string by
        // concatenation, for example 2 becomes "2".
        onSingleClickListener.onClick(lastValue.getValue(),lastValue.getId(),type + "");
    }
}
