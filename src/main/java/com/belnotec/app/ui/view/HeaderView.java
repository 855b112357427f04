/*
 * Builds a reusable title bar. init inflates the shared header layout into this RelativeLayout,
 * looks up its controls and routes their clicks to onClick. setStytle then sets the title and
 * chooses which of the seven side controls are visible for one HeaderStyle. Each click is first
 * forwarded by view id to an optional OnHeadClickListener. After that, the back button finishes
 * the host Activity unless custom back handling was enabled, and the message button opens a popup.
 * init must run before any other method, because the constructors leave every view field null.
 */
package com.belnotec.app.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;

public class HeaderView extends RelativeLayout implements View.OnClickListener {

    private LayoutInflater mInflater;

    /**
     * Root of the inflated header layout; all view lookups go through it, and showRightPop anchors
     * the popup below it.
     */
    private View mHeader;// 头部

    /**
     * Public copies of the header's view ids, so an OnHeadClickListener can compare the id it
     * receives in onHeadClick against these values.
     */
    public static final int HEADVIEW_ADD = R.id.tv_text;
    public static final int HEADVIEW_ADD_FEELING = R.id.bt_feeling;
    public static final int HEADVIEW_BACK = R.id.bt_back;// 返回按键
    public static final int HEADVIEW_LOCATION = R.id.bt_location;
    public static final int HEADVIEW_MSG = R.id.bt_msg;
    public static final int HEADVIEW_PEOPLE = R.id.bt_people;
    public static final int HEADVIEW_GROUP = R.id.bt_group;
    private Button mBBack;// 返回按键
    private Button mBLocation;
    private TextView mTTitleText;
    private Button mBtAddFeeling = null;
    private Button mBmsg;
    private TextView mtvAdd;
    private Button mBpeople;
    private Button mBGroup;
    private TextView mTV_msgPoint;

    /**
     * When true, a back click still reaches the listener but no longer hides input or finishes the
     * Activity, leaving that to the listener.
     */
    private Boolean mBCustomBack = false;

    /**
     * Each constant except TITLE_OTHER maps in setStytle to one helper that sets the visibility of
     * all seven side controls; TITLE_OTHER has no case there, so only the title changes.
     */
    public enum HeaderStyle {
        DEFAULT_TITLE, // 默认标题
        LOCATION_TITLE_MSG, // 带定位
        TITLE_MSG, // 只带标题
        BACK_TITLE_MSG, // 带返回
        BACK_TITLE_ADD, // 带返回和添加文本
        TITLE_OTHER,//其他
        BACK_TITLE_PEOPLE,//带人数
        BACK_TITLE_GROUP,//群组
        BACK_TITLE_FEELING_MSG,//动态
        TEST
    }

    private OnHeadClickListener mOnHeadClickListener;
    /**
     * Host Activity, used to finish it on back, to read the display width for the popup offset and
     * to obtain the popup.
     */
    private Activity mBaseActivity;

    public void setOnHeadClickListener(OnHeadClickListener onSearchListener) {
        this.mOnHeadClickListener = onSearchListener;
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderView(Context context) {
        super(context);
    }


    /**
     * 初始化
     *
     * @param baseActivity
     */
    public void init(Activity baseActivity) {
        mBaseActivity = baseActivity;
        mInflater = LayoutInflater.from(mBaseActivity.getBaseContext());
        // Inflated with a null parent, so layout params on the XML root are not applied; addView
        // then attaches it with this layout's default params.
        mHeader = mInflater.inflate(R.layout.public_headerbar, null);
        addView(mHeader);
        // Views must be found before initEvent attaches listeners to them, or those calls fail on
        // null fields.
        initViews();// 初始化按键
        initEvent();// 初始化事件
    }

    /**
     * 初始化按键
     */
    private void initViews() {
        // 返回键
        mBBack = (Button) findViewByHeaderId(R.id.bt_back);

        //定位
        mBLocation = (Button) findViewByHeaderId(R.id.bt_location);

        // 标题文本
        mTTitleText = (TextView) findViewByHeaderId(R.id.tv_title);

        mBtAddFeeling = (Button) findViewById(R.id.bt_feeling);

        mBmsg = (Button) findViewByHeaderId(R.id.bt_msg);

        mtvAdd = (TextView) findViewByHeaderId(R.id.tv_text);

        mBpeople = (Button) findViewByHeaderId(R.id.bt_people);

        mBGroup = (Button) findViewByHeaderId(R.id.bt_group);
        mTV_msgPoint = (TextView) findViewByHeaderId(R.id.tv_msg_point);


    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        mBBack.setOnClickListener(this);
        mBmsg.setOnClickListener(this);
        mBLocation.setOnClickListener(this);
        mtvAdd.setOnClickListener(this);
        mBtAddFeeling.setOnClickListener(this);
        mBpeople.setOnClickListener(this);
        mBGroup.setOnClickListener(this);

    }

    /**
     * Searches only inside the inflated header; calling it before init fails because mHeader is
     * still null.
     */
    public View findViewByHeaderId(int id) {
        return mHeader.findViewById(id);
    }

    /**
     * 设置标题风格
     *
     * @param style
     */
    public void setStytle(HeaderStyle style, String title) {
        // The title is set before the style is applied. A null title hides the text view until a
        // later non-null title shows it again.
        setTitle(title);
        // Some styles show the same controls: DEFAULT_TITLE and BACK_TITLE_MSG both show only
        // back, and BACK_TITLE_ADD and TEST both show back plus the add text.
        switch (style) {
            case DEFAULT_TITLE:
                defaultTitle();
                break;
            case LOCATION_TITLE_MSG:
                location_Title_msg();
                break;
            case TITLE_MSG:
                Title_msg();
                break;
            case BACK_TITLE_MSG:
                back_Title_msg();
                break;
            case BACK_TITLE_ADD:
                back_Title_Add();
                break;
            case BACK_TITLE_PEOPLE:
                back_title_people();
                break;
            case BACK_TITLE_GROUP:
                back_title_group();
                break;
            case BACK_TITLE_FEELING_MSG:
                back_title_feeling_msg();
                break;
            case TEST:
                tset_back_Title_Add();
                break;
        }

    }

    //带返回键、群组
    private void back_title_group() {
        // Each style helper sets all seven side controls, so switching styles never leaves a
        // control visible from an earlier style.
        mBBack.setVisibility(View.VISIBLE);
        mBLocation.setVisibility(View.GONE);
        mBtAddFeeling.setVisibility(View.GONE);
        mBmsg.setVisibility(View.GONE);
        mtvAdd.setVisibility(View.GONE);
        mBpeople.setVisibility(View.GONE);
        mBGroup.setVisibility(View.VISIBLE);
    }

    //带返回键、人数
    private void back_title_people() {
        mBBack.setVisibility(View.VISIBLE);
        mBLocation.setVisibility(View.GONE);
        mBtAddFeeling.setVisibility(View.GONE);
        mBmsg.setVisibility(View.GONE);
        mtvAdd.setVisibility(View.GONE);
        mBpeople.setVisibility(View.VISIBLE);
        mBGroup.setVisibility(View.GONE);

    }

    //带返回键、动态
    private void back_title_feeling_msg() {
        mBBack.setVisibility(View.VISIBLE);
        mBLocation.setVisibility(View.GONE);
        mBtAddFeeling.setVisibility(View.VISIBLE);
        mBmsg.setVisibility(View.GONE);
        mtvAdd.setVisibility(View.GONE);
        mBpeople.setVisibility(View.GONE);
        mBGroup.setVisibility(View.GONE);

    }

    /**
     * 默认标题
     */
    private void defaultTitle() {
        mBBack.setVisibility(View.VISIBLE);
        mBLocation.setVisibility(View.GONE);
        mBtAddFeeling.setVisibility(View.GONE);
        mBmsg.setVisibility(View.GONE);
        mtvAdd.setVisibility(View.GONE);
        mBpeople.setVisibility(View.GONE);
        mBGroup.setVisibility(View.GONE);
    }

    private void location_Title_msg() {
        // The location button replaces back as the only visible side control; its label comes from
        // setCityName.
        mBBack.setVisibility(View.GONE);
        mBLocation.setVisibility(View.VISIBLE);
        mBtAddFeeling.setVisibility(View.GONE);
        mBmsg.setVisibility(View.GONE);
        mtvAdd.setVisibility(View.GONE);
        mBpeople.setVisibility(View.GONE);
        mBGroup.setVisibility(View.GONE);
    }

    /**
     * 带返回键和添加文本
     */
    private void back_Title_Add() {
        mBBack.setVisibility(View.VISIBLE);
        mBLocation.setVisibility(View.GONE);
        mBtAddFeeling.setVisibility(View.GONE);
        mBmsg.setVisibility(View.GONE);
        mtvAdd.setVisibility(View.VISIBLE);
        mBpeople.setVisibility(View.GONE);
        mBGroup.setVisibility(View.GONE);

    }

    private void tset_back_Title_Add() {
        mBBack.setVisibility(View.VISIBLE);
        mBLocation.setVisibility(View.GONE);
        mBtAddFeeling.setVisibility(View.GONE);
        mBmsg.setVisibility(View.GONE);
        mtvAdd.setVisibility(View.VISIBLE);
        mBpeople.setVisibility(View.GONE);
        mBGroup.setVisibility(View.GONE);

    }

    /**
     * 只带标题，定位按键占位
     */
    private void Title_msg() {
        mBBack.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the location button's space in the layout while hiding
        // it.
        mBLocation.setVisibility(View.INVISIBLE);
        mBtAddFeeling.setVisibility(View.GONE);
        mBmsg.setVisibility(View.GONE);
        mtvAdd.setVisibility(View.GONE);
        mBpeople.setVisibility(View.GONE);
        mBGroup.setVisibility(View.GONE);
    }

    /**
     * 带返回键
     */
    private void back_Title_msg() {
        mBBack.setVisibility(View.VISIBLE);
        mBLocation.setVisibility(View.GONE);
        mBtAddFeeling.setVisibility(View.GONE);
        mBmsg.setVisibility(View.GONE);
        mtvAdd.setVisibility(View.GONE);
        mBpeople.setVisibility(View.GONE);
        mBGroup.setVisibility(View.GONE);
    }


    /**
     * 设置header 标题
     *
     * @param title
     */
    public void setTitle(String title) {
        if (title != null) {
            mTTitleText.setText(title);
            mTTitleText.setVisibility(View.VISIBLE);
        } else {
            mTTitleText.setVisibility(View.GONE);
        }
    }

    public void setAddButtonText(String text) {
        // A null text hides the add view instead of clearing it; a later non-null text sets the
        // text but does not make the view visible again.
        if (text != null) {
            mtvAdd.setText(text);
        } else {
            mtvAdd.setVisibility(View.GONE);
        }
    }

    public void setCustomBack(Boolean b) {
        mBCustomBack = b;
    }

    /**
     * 设置城市名字
     *
     * @param cityname
     */
    public void setCityName(String cityname) {
        // A null name leaves the current label unchanged.
        if (cityname != null) {
            mBLocation.setText(cityname);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener sees every click, including back and message, before the built-in handling
        // below runs.
        if (mOnHeadClickListener != null) {
            LogUtil.getLogger().d("head click id>>" + v.getId());
            mOnHeadClickListener.onHeadClick(v.getId());
        }
        switch (v.getId()) {
            case R.id.bt_back:// 返回键点击
                // Unless custom back is set, input is hidden through Utility and then the host
                // Activity is finished.
                if (!mBCustomBack) {
                    Utility.hideInput(getContext(), mBBack);
                    mBaseActivity.finish();
                }
                break;
            case R.id.bt_msg:// 消息键点击
                LogUtil.getLogger().d("head click id>>消息中心被点击");
                showRightPop();// 显示右侧PopupWindow
                break;
            default:
                break;
        }
        LogUtil.getLogger().d("v.getId()=" + v.getId());
    }

    /**
     * 回调接口 用于监听HeadView点击的按钮id
     */
    public interface OnHeadClickListener {
        void onHeadClick(int one_fragmentId);

    }

    /**
     * 显示右侧的小窗口
     */

    public void showRightPop() {

        // Horizontal offset is two thirds of the display width, e.g. a 1080 px wide display gives
        // 720, so the popup opens toward the right edge, directly below the header.
        int xoffInPixels = mBaseActivity.getWindowManager().getDefaultDisplay().getWidth() * 2 / 3;
        PopupWindow pop = MsgPop.getInstance(mBaseActivity).getPopupWindow();
        pop.showAsDropDown(mHeader, xoffInPixels, 0);

    }

    public void showMsgPoint() {
        // isShown is true only when the button and all its ancestors are visible, so the dot stays
        // hidden in styles that hide the message button; nothing in this class hides the dot
        // again.
        if (mBmsg.isShown()) {
            mTV_msgPoint.setVisibility(View.VISIBLE);
        }


    }
}
