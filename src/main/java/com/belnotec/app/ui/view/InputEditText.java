/*
 * Extends EditText into a form field whose type constant selects the keyboard class, a length or
 * custom input filter, a field size and a validation rule. A caller first calls setType or
 * setCustomType, which sizes the field and picks mFilter. setTagAndHint then installs the filters
 * and, for a non-empty tag, creates the paints that onDraw uses to paint a label and a divider
 * inside the left padding. validate trims the text, checks it is not blank, then applies the rule
 * for the current type, showing a centered custom toast and requesting focus on any failure.
 */
package com.belnotec.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.belnotec.app.ui.R;
import com.belnotec.app.utils.DensityUtil;
import com.belnotec.app.utils.Utility;

import java.text.ParseException;

/**
 * 自定义 需要输入的EditText<br>
 * 可以设置 INPUT_TYPE_* <br>
 * 可以设置 INPUT_TYPE_CUSTOM: <br>
 * setTagAndHint()
 *
 */
public class InputEditText extends EditText {

    /**
     * Type codes index aStrTypes, whose entry names the field in the blank-input toast; code 9
     * lies beyond that array.
     */
    public static final int INPUT_TYPE_CUSTOM = 0;// 用户自定义，设置Tag、Hint、EditText长度

    public static final int INPUT_TYPE_USERNAME = 1;// 用户名,10个中文

    public static final int INPUT_TYPE_PHONE_NO = 2;// 手机号,11个字符

    public static final int INPUT_TYPE_VERIFY_CODE = 3;// 验证码，6个字符

    public static final int INPUT_TYPE_IDNUMBER = 4;// 身份证号码

    public static final int INPUT_TYPE_CREDIT_NO = 5;// 银联卡号


    public static final int INPUT_TYPE_PASSWORD = 6;// 密码，20个字符

    public static final int INPUT_TYPE_MONEY = 7;// 金额，8位字符

    public static final int INPUT_TYPE_NICKNAME = 8;// 昵称,20个字符

    public static final int INPUT_TYPE_READONLY_PHONENO = 9;// 只读电话号码

    private Context mContext = null;

    /**
     * Display density cast to int, so the fraction is dropped: 1.5 becomes 1 and 2.75 becomes 2;
     * most pixel sizes below are this value times a count of units.
     */
    private int mDensity = 0;//屏幕的密度

    private int mIntScreenWidth = 0;//屏幕的宽度

    /**
     * Type last passed to setType; validate switches on it.
     */
    private int intInputType = 0;

    /**
     * Field name used in the blank-input toast; it keeps its prior value when the type has no
     * entry in aStrTypes.
     */
    private String strInputType = "";

    private String mStrTag = "";

    /**
     * mIntTagX is the tag's pixel x, while mIntLineX is the divider position before onDraw and
     * setTagAndHint multiply it by mDensity.
     */
    private int mIntTagX = 0;

    private int mIntLineX = 0;

    private Paint mPaintTag = null;

    private Paint mPaintLine = null;

    /**
     * Entry 0 is overwritten by setCustomType, so the array holds only the latest custom tag.
     */
    private String[] aStrTypes = {"", "用户名", "手机号", "验证码", "身份证号码",
            "银联卡号", "密码", "金额", "昵称"};

    /**
     * Type-dependent filter chosen in setType; it takes effect only once setTagAndHint passes it
     * to setFilters.
     */
    private InputFilter mFilter = null;

    /**
     * Extra caller filter, appended after the type filter and the emoji filter.
     */
    private InputFilter outFilter = null;

    public InputEditText(Context context) {
        super(context);
        mContext = context;
        initDeviceInfo();
    }

    public InputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initDeviceInfo();
    }

    public InputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initDeviceInfo();
    }

    private void initDeviceInfo() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mDensity = (int) metrics.density;
        mIntScreenWidth = metrics.widthPixels;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Paints are created only in setTagAndHint; until then no tag or line is drawn.
        // Baseline example: height 96 px at density 2 gives 48 + 10 = 58. The divider runs at x =
        // mIntLineX * density, from 12 * density down to 38dp.
        if (mPaintTag != null && mPaintLine != null) {
            canvas.drawText(mStrTag, mIntTagX, (getHeight() / 2)
                    + (mDensity * 5), mPaintTag);
            canvas.drawLine(mIntLineX * mDensity, mDensity * 12, mIntLineX
                            * mDensity, DensityUtil.dip2px(mContext, 38), mPaintLine);
        }
        super.onDraw(canvas);
    }

    @SuppressLint("NewApi")
    public void initView() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Width is the screen width minus 60 density units, e.g. 1080 - 2 * 60 = 960 px at density
        // 2; getLayoutParams must be non-null here, so the view needs layout params before setType
        // runs.
        params.width = mIntScreenWidth - (mDensity * 60);
        params.height = DensityUtil.dip2px(mContext, 48);
        setLayoutParams(params);
        setTextColor(getResources().getColor(R.color.text_color));
        setHintTextColor(getResources().getColor(R.color.gray));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setBackgroundResource(R.drawable.bbang_paymentpwd_et_bg);
        setSaveEnabled(true);
        setSingleLine();
    }

    public void setType(int type) {
        intInputType = type;
        // Types 0 to 8 take their name from aStrTypes; type 9 or above leaves strInputType
        // unchanged.
        if (intInputType < aStrTypes.length) {
            strInputType = aStrTypes[intInputType];
        }

        // Runs before the switch so that the verify-code case can override the size it sets.
        initView();
        switch (type) {
            // CUSTOM, NICKNAME, READONLY_PHONENO and unknown types do not call setInputType, so
            // they keep whatever input type the view already had.
            case INPUT_TYPE_CUSTOM:
                mFilter = new InputFilter.LengthFilter(20);
                break;
            case INPUT_TYPE_USERNAME:
                setInputType(InputType.TYPE_CLASS_TEXT);
                mFilter = new InputFilter.LengthFilter(10);
                break;
            case INPUT_TYPE_PHONE_NO:
                setInputType(InputType.TYPE_CLASS_NUMBER);
                mFilter = new InputFilter.LengthFilter(11);
                break;
            case INPUT_TYPE_VERIFY_CODE:
                setInputType(InputType.TYPE_CLASS_NUMBER);
                mFilter = new InputFilter.LengthFilter(6);
                // Verify-code fields are 160 density units wide, e.g. 320 px at density 2; both
                // branches set the same size.
                android.view.ViewGroup.LayoutParams params = getLayoutParams();
                if (mDensity == 1) {
                    params.width = mDensity * 160;
                    params.height = DensityUtil.dip2px(mContext, 48);
                } else {
                    params.width = mDensity * 160;
                    params.height = DensityUtil.dip2px(mContext, 48);
                }
                setLayoutParams(params);
                break;
            case INPUT_TYPE_IDNUMBER:
                setInputType(InputType.TYPE_CLASS_TEXT);
                mFilter = Utility.getIDNumberInputFilter();
                break;
            case INPUT_TYPE_CREDIT_NO:
                setInputType(InputType.TYPE_CLASS_NUMBER);
                mFilter = new InputFilter.LengthFilter(19);
                break;
            case INPUT_TYPE_PASSWORD:
                // Combining the text class with the password variation makes the field mask its
                // characters.
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mFilter = new InputFilter.LengthFilter(20);
                break;
            case INPUT_TYPE_MONEY:
                setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                mFilter = new InputFilter.LengthFilter(8);
                break;
            case INPUT_TYPE_NICKNAME:
                mFilter = new InputFilter.LengthFilter(20);
                break;
            case INPUT_TYPE_READONLY_PHONENO:
                mFilter = new InputFilter.LengthFilter(11);
                break;
            default:
                mFilter = new InputFilter.LengthFilter(20);
                break;
        }
    }

    /**
     * Stores the tag as the type-0 name, so an empty custom field names it in the blank-input
     * toast even when isShowTag suppresses the drawn label.
     */
    public void setCustomType(String strTypeTag, boolean isShowTag,
                              String strHint) {
        aStrTypes[0] = strTypeTag;
        setType(0);
        if (isShowTag) {
            setTagAndHint(strTypeTag, strHint);
        } else {
            setTagAndHint("", strHint);
        }
    }

    /**
     * 设置标签和显示内容
     *
     * @param strTag  标签
     * @param strHint 显示内容
     */
    public void setTagAndHint(String strTag, String strHint) {

        // Replaces all earlier filters; mFilter is null here unless setType ran first.
        if (getInputFilter() != null) {
            setFilters(new InputFilter[]{mFilter, Utility.getEmojiFilter(),
                    getInputFilter()});
        } else {
            setFilters(new InputFilter[]{mFilter, Utility.getEmojiFilter()});
        }
        // A null or empty hint keeps whatever hint is already set.
        if (!"".equals(strHint) && strHint != null) {
            setHint(strHint);
        }
        if (!"".equals(strTag) && strTag != null) {
            mStrTag = strTag;
            mPaintTag = new Paint();
            mPaintTag.setAntiAlias(true);
            mPaintTag.setTextSize(mDensity * 15);
            mPaintLine = new Paint();
            mPaintLine.setColor(getResources().getColor(R.color.grey));
            mPaintLine.setAlpha(127);
            mIntTagX = mDensity * 5;
            // 按标签字数确定标签位置和分隔线位置
            switch (mStrTag.length()) {
                // Cases fall through: a 2-character tag shifts right by 14 px and shares the
                // 3-character divider at 58, and a 4-character tag shares the 5-character divider
                // at 86. At density 2, a 2-character tag draws at x = 10 + 14 = 24, the divider at
                // 116 px, with left padding (58 + 5) * 2 = 126. Lengths 1 or above 6 keep the
                // previous mIntLineX.
                case 2:
                    mIntTagX = mIntTagX + 14;
                case 3:
                    mIntLineX = 58;
                    break;
                case 4:
                    mIntTagX = mIntTagX + 14;
                case 5:
                    mIntLineX = 86;
                    break;
                case 6:
                    mIntLineX = 105;
                    break;
                default:
                    break;
            }
            // Left padding starts 5 units past the divider, so typed text begins to the right of
            // the label.
            setPadding((mIntLineX + 5) * mDensity, 0, mDensity * 5, 0);
        } else {
            setPadding(mDensity * 5, 0, mDensity * 5, 0);
            // Paints are still created but fully transparent, so onDraw runs its drawing calls
            // without visible output.
            mPaintTag = new Paint();
            mPaintTag.setAlpha(0);
            mPaintLine = new Paint();
            mPaintLine.setAlpha(0);
        }
    }

    public void setInputFilter(InputFilter filter) {
        // A null filter keeps the earlier one; setTagAndHint must run afterwards for a new filter
        // to apply.
        if (filter != null) {
            outFilter = filter;
        }
    }

    public InputFilter getInputFilter() {
        return outFilter;
    }

    /**
     * 设置只读的输入框
     *
     * @param strPhoneno
     */
    public void setReadOnlyPhone(String strPhoneno) {
        // Masks the middle four characters of an 11-character number, e.g. 12345678901 becomes
        // 123****8901; other input leaves the text unchanged, but the field is disabled and
        // unfocusable either way.
        if (!"".equals(strPhoneno) && strPhoneno != null
                && strPhoneno.length() == 11) {
            setText(strPhoneno.substring(0, 3) + "****"
                    + strPhoneno.substring(7));
        }
        setEnabled(false);
        setFocusable(false);
    }

    /**
     * 验证函数
     *
     * @return
     */
    public boolean validate() {
        boolean isCheck;
        // The trimmed text is what both the blank check and the type rules see.
        String strText = getText().toString().trim();
        // Type rules run only after the blank check passes, so an empty field produces a single
        // toast.
        isCheck = validateBlank(strText);
        if (isCheck) {
            // CUSTOM, NICKNAME and READONLY_PHONENO need only non-blank text.
            switch (intInputType) {
                case INPUT_TYPE_USERNAME:
                    isCheck = Utility.isChineseName(strText);
                    if (!isCheck) {
                        showCustomToast("请输入正确的中文姓名！");
                    }
                    break;
                case INPUT_TYPE_PASSWORD:
                    isCheck = Utility.isPassword(strText);
                    if (!isCheck) {
                        showCustomToast("密码为6~20位英文、数字或符号！");
                    }
                    break;
                case INPUT_TYPE_CREDIT_NO:
                    isCheck = Utility.matchBankCard(strText);
                    if (!isCheck) {
                        showCustomToast("请输入正确的银行卡号");
                    }
                    break;
                case INPUT_TYPE_PHONE_NO:
                    isCheck = Utility.isPhoneNo(strText);
                    if (!isCheck) {
                        showCustomToast("请输入正确的手机号码！");
                    }
                    break;
                case INPUT_TYPE_IDNUMBER:
                    try {
                        // An empty string means the ID number is valid. On ParseException, the
                        // ID number is treated as invalid.
                        String strErrInfo = Utility.IDCardValidate(strText);
                        // isCheck is already true from the blank check, so only a non-empty
                        // message turns it false, and that message becomes the toast.
                        if (!"".equals(strErrInfo)) {
                            isCheck = false;
                        }
                        if (!isCheck) {
                            showCustomToast(strErrInfo);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        isCheck = false;
                    }
                    break;
                case INPUT_TYPE_MONEY:
                    isCheck = Utility.isMoney(strText);
                    if (!isCheck) {
                        showCustomToast("请输入正确的金额格式！");
                    }
                    break;
                case INPUT_TYPE_VERIFY_CODE:
                    isCheck = Utility.isVerifyCode(strText);/*6位验证码*/
                    if (!isCheck) {
                        showCustomToast("请输入正确的6位验证码！");
                    }
                    break;
                default:
                    break;
            }
        }
        // Focus moves to this field on any failure, blank or type-specific.
        if (!isCheck) {
            requestFocus();
        }
        return isCheck;
    }

    /**
     * 自定义toast
     *
     * @param text
     */
    @SuppressLint("InflateParams")
    private void showCustomToast(String text) {
        // Inflated with a null parent because the toast hosts the view; the layout must hold a
        // HandyTextView with id toast_text, or the cast and setText fail.
        View toastRoot = LayoutInflater.from(mContext).inflate(
                R.layout.common_toast, null);
        HandyTextView textView = (HandyTextView) toastRoot.findViewById(R.id.toast_text);
        textView.setText(text);
        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();
    }

    /**
     * 验证空白
     *
     * @param strText
     * @return
     */
    private boolean validateBlank(String strText) {
        boolean isCheck = Utility.isData(strText);//验证内容是否为空


        if (!isCheck) {
            showCustomToast("请输入" + strInputType + "！");
        }
        return isCheck;
    }

    /**
     * 设置EditText 框的宽度
     *
     * @param dp
     */
    public void setEditTextWidth(int dp) {
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        // Width is dp times the integer density; height is fixed at 50 units, replacing the 48 dp
        // height set by initView.
        params.width = mDensity * dp;
        params.height = mDensity * 50;
        setLayoutParams(params);
    }


}
