/*
 * Builds and caches the grid shown for a panel type. Face types get a FaceListView and menu types
 * get a MediaMenuListView. Each grid is laid out by type and screen height, and both grids share
 * one ItemClickHandler. Callers call setFlowType first, which builds the grid, then take the grid
 * from getCurrentView and set a listener to receive taps. Each grid is built at most once, so its
 * columns and spacing follow the type that was current when it was first made.
 */
package com.dorrerel.superphone.chat.widget.viewflow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.chat.widget.FaceListView;
import com.dorrerel.superphone.chat.widget.MediaMenuListView;
import com.dorrerel.superphone.common.callback.EventCallback;
import com.dorrerel.superphone.common.util.DisplayUtil;

/**
 * 表情选择面板 此面板表情数据
 */
public class ViewFlowPanel extends View {
	/**
	 * Kept so the grids can be created later, when a type is first set.
	 */
	private Context context = null;
	/**
	 * Package-private so ItemClickHandler can read this grid's items on a tap.
	 */
	FaceListView faceListView = null;// 表情列表
    MediaMenuListView menuListView = null;//聊天中的加号里的列表
    EventCallback listener = null;
    /**
     * NONE matches no case, so getCurrentView returns null until a real type is set.
     */
    MyViewFlowsType flowType = MyViewFlowsType.NONE;  //生产 表情或者item


	/**
	 * One instance serves both grids and reads flowType when a tap arrives.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler(this);
    
	public ViewFlowPanel(Context context) {
		super(context);
		this.context = context;
	}
	
	 /**
     * 必须设置列表类型 根据类型进行构造
     * 
     * @param type
     */
	public void setFlowType(MyViewFlowsType type) {
		// The type must be stored before getCurrentView runs, because grid creation reads
		// flowType.
		flowType = type;
		getCurrentView();
	}
	
    /**
     * 设置回调监听器
     * 
     * @param listener
     */
	public void setListener(EventCallback listener) {
		this.listener = listener;
	}
	
    /**
     * 取得子view
     * 类型只能是表情类型(大小表情或默认表情)或菜单类型 ，否则返回null
     */
	public View getCurrentView() {
		// Stays null for NONE and for any type not listed below.
		View result = null;
		switch (flowType) {
		    case DefaultFace:
		    case BigFace1:
		    case BigFace2:
		    case DefaultGifFace://表情
	            // Created lazily and then reused, so later type changes within the face group keep
	            // the first layout.
	            if (faceListView == null) {
	                faceListView = createFaceList(context);
	            }
	            result = faceListView;
	            break;
		    case ChatMenu_Full:
		    case ChatMenu_Base:
		    case ChatMenu_CutGift:
		    case ChatMenu_CutVideo_Voice:
		    case ChatMenu_CutVideoOnly:
	            if (menuListView == null) {
	                menuListView = createMenuList(context);
	            }
	            result = menuListView;
	            break;
		}
		return result;
	}
	
    /**
     * 创建面板表情(默认表情 大表情1 大表情2)
     */
    private FaceListView createFaceList(Context context) {
        FaceListView listView = new FaceListView(context);
        listView.setFocusableInTouchMode(false);
        listView.setSelector(R.drawable.view_face_bg);
        listView.setClickable(false);

        // 列数,横向间隔,纵向间隔
        if (flowType == MyViewFlowsType.BigFace1) {
            listView.setNumColumns(4);
            if (DisplayUtil.getScreenSize().height < 800) {
                listView.setHorizontalSpacing(5);
            } else {
                listView.setHorizontalSpacing(10);
                listView.setVerticalSpacing(4);
            }
        } else if (flowType == MyViewFlowsType.BigFace2) {
            listView.setNumColumns(4);
            if (DisplayUtil.getScreenSize().height < 800) {
                listView.setHorizontalSpacing(5);
            } else {
                listView.setHorizontalSpacing(10);
                listView.setVerticalSpacing(4);
            }
        } else {
            // Reached only by DefaultFace and DefaultGifFace, which use six columns. GIF faces get
            // tighter spacing than default faces on both screen sizes.
            listView.setNumColumns(6);
            if (DisplayUtil.getScreenSize().height < 800) {
                if (flowType == MyViewFlowsType.DefaultGifFace) {
                    listView.setHorizontalSpacing(3);
                    listView.setVerticalSpacing(7);
                } else {
                    listView.setHorizontalSpacing(5);
                    listView.setVerticalSpacing(10);
                }
            } else {
                if (flowType == MyViewFlowsType.DefaultGifFace) {
                    listView.setHorizontalSpacing(6);
                    listView.setVerticalSpacing(6);
                } else {
                    listView.setHorizontalSpacing(7);
                    listView.setVerticalSpacing(11);
                }
            }
        }
        // setPadding takes pixels in left, top, right, bottom order. Both big-face types fall to
        // the else branches; for example, BigFace1 on a screen 1280 high gets 30, 10, 27, 10.
        if (DisplayUtil.getScreenSize().height < 800) {
            if (flowType == MyViewFlowsType.DefaultFace) {
                listView.setPadding(20, 14, 19, 6);
            } else if (flowType == MyViewFlowsType.DefaultGifFace) {
                listView.setPadding(20, 14, 19, 6);
            } else {
                listView.setPadding(20, 6, 19, 6);
            }
        } else {
            if (flowType == MyViewFlowsType.DefaultFace) {
                listView.setPadding(20, 20, 18, 6);
            } else if (flowType == MyViewFlowsType.DefaultGifFace) {
                listView.setPadding(20, 18, 16, 8);
            } else {
                listView.setPadding(30, 10, 27, 10);
            }
        }

        listView.setGravity(Gravity.CENTER);
        // Columns stretch to fill the width while the spacing stays fixed.
        listView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        // Taps go to the shared handler, which reads this grid back through faceListView.
        listView.setOnItemClickListener(itemClickListener);
        return listView;
    }
	
    /**
     * 创建面板菜单
     */
    private MediaMenuListView createMenuList(Context context) {
        MediaMenuListView listView = new MediaMenuListView(context);
        listView.setFocusableInTouchMode(false);
        listView.setClickable(false);
        listView.setSelector(R.drawable.transparent);

        // 列数,横向间隔,纵向间隔
        if (flowType == MyViewFlowsType.ChatMenu_Base) {
            listView.setNumColumns(4);
        } else {
            listView.setNumColumns(4);//列数
        }
        // On short screens vertical spacing is not set and keeps its default.
        if (DisplayUtil.getScreenSize().height < 800) {
            listView.setHorizontalSpacing(2);
            listView.setPadding(5, 12, 5, 2);
        } else {
            listView.setHorizontalSpacing(4);
            listView.setVerticalSpacing(6);
            listView.setPadding(6, 18, 6, 10);
        }

        listView.setGravity(Gravity.CENTER);
        listView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        listView.setOnItemClickListener(itemClickListener);
        return listView;
    }
	
}
