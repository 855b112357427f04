/*
 * Turns an EditText into a typed form field that draws its own label and divider line and checks
 * its own content. setType, or setCustomType which routes through it, chooses the keyboard class,
 * a length filter and the field size. setTagAndHint then installs that length filter with an emoji
 * filter and any filter given earlier to setInputFilter. It also sets the hint and computes the
 * label position, divider position and left padding that onDraw uses. validate trims the text,
 * rejects blanks and applies the rule for the current type; on failure it shows a centered custom
 * toast and requests focus. setTagAndHint must run before the first draw, because onDraw paints
 * with mPaintTag and mPaintLine.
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
import com.belnotec.app.utils.Utility;

import java.text.ParseException;

public class bzInputEditText extends EditText {

	private Context mContext = null;

	/**
	 * Density is truncated to a whole number, so a screen with density 2.75 yields 2, and every
	 * size derived from it scales by 2.
	 */
	private int mDensity = 0;
	private int mIntScreenWidth = 0;

	// 用于设定控件提示语
	private int intInputType = 0;
	private String strInputType = "";

	/**
	 * Label text drawn left of the divider; mIntTagX is its x in pixels, while mIntLineX is the
	 * divider's x in density units.
	 */
	private String mStrTag = "";
	private int mIntTagX = 0;
	private int mIntLineX = 0;

	private Paint mPaintTag = null;
	private Paint mPaintLine = null;

	/**
	 * Per-instance table indexed by the INPUT_TYPE constants 0 to 8; setCustomType overwrites slot
	 * 0, and the chosen entry supplies the word used in the blank-input toast.
	 */
	private String[] aStrTypes = { "", "用户名", "手机号", "验证码", "身份证号码", "银联卡号",
			"密码", "金额", "昵称" };

	// 输入类型定义
	public static final int INPUT_TYPE_CUSTOM = 0;// 自定义类型
	public static final int INPUT_TYPE_USERNAME = 1;// 用户名——只支持中文姓名
	public static final int INPUT_TYPE_PHONE_NO = 2;
	public static final int INPUT_TYPE_VERIFY_CODE = 3;
	public static final int INPUT_TYPE_IDNUMBER = 4;// 身份证
	public static final int INPUT_TYPE_CREDIT_NO = 5; // 银联卡
	public static final int INPUT_TYPE_PASSWORD = 6;
	public static final int INPUT_TYPE_MONEY = 7;
	public static final int INPUT_TYPE_NICKNAME = 8; // 昵称
	public static final int INPUT_TYPE_READONLY_PHONENO = 9; // 只读手机号

	/**
	 * Length limit chosen by setType; it only reaches the view when setTagAndHint builds the
	 * filter array.
	 */
	private InputFilter mFilter = null;
	// 外部filter
	private InputFilter outFilter = null;

	public bzInputEditText(Context context) {
		super(context);
		mContext = context;
		initDeviceInfo();
	}

	public bzInputEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initDeviceInfo();
	}

	// 获取屏幕密度与宽度
	private void initDeviceInfo() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mDensity = (int) dm.density;
		mIntScreenWidth = dm.widthPixels;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		// The label baseline sits 5 density units below the vertical middle, and the divider runs
		// from 12 to 38 units, e.g. 24 to 76 px at density 2. Both are drawn before super.onDraw,
		// so the typed text paints over them.
		canvas.drawText(mStrTag, mIntTagX, getHeight() / 2 + mDensity * 5,
				mPaintTag);
		canvas.drawLine(mIntLineX * mDensity, mDensity * 12, mIntLineX
				* mDensity, mDensity * 38, mPaintLine);
		super.onDraw(canvas);
	}

	@SuppressLint("NewApi")
	public void initView() {

		// Layout params must already exist, so the view has to be in a parent or have params
		// before setType is called. Width is screen width minus 40 units, e.g. 1080 - 80 = 1000 px
		// at density 2.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = mIntScreenWidth - mDensity * 40;
		lp.height = mDensity * 50;
		setLayoutParams(lp);

		setTextColor(getResources().getColor(R.color.text_color));
		setHintTextColor(getResources().getColor(R.color.gray));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		setBackgroundResource(R.drawable.bbang_paymentpwd_et_bg);
		setSaveEnabled(true);
		setSingleLine(true);
	}

	/**
	 *********************************************************************
	 * @Description: setType——设定控件输入类型
	 * @param
	 * 			inputType 控件输入类型
	 */
	public void setType(int inputType) {
		intInputType = inputType;
		// Type 9 and above fall outside the table, so the blank-input word from the previous
		// setting is kept.
		if (intInputType < aStrTypes.length) {
			strInputType = aStrTypes[intInputType];
		}

		initView();

		switch (intInputType) {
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
			// Replaces the width initView just set with a fixed 160 by 50 units.
			ViewGroup.LayoutParams lp = getLayoutParams();
			if (mDensity == 1) {
				lp.width = mDensity * 160;
				lp.height = mDensity * 50;
			} else {
				lp.width = mDensity * 160;
				lp.height = mDensity * 50;
			}
			setLayoutParams(lp);
			break;
		case INPUT_TYPE_IDNUMBER:
			setInputType(InputType.TYPE_CLASS_TEXT);
			mFilter = Utility.getIDNumberInputFilter();
			break;
		case INPUT_TYPE_CREDIT_NO:
			setInputType(InputType.TYPE_CLASS_NUMBER);
			mFilter = new InputFilter.LengthFilter(19);
			break;
		case INPUT_TYPE_MONEY:
			setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			mFilter = new InputFilter.LengthFilter(8);
			break;
		case INPUT_TYPE_PASSWORD:
			setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mFilter = new InputFilter.LengthFilter(20);
			break;
		// Leaves the keyboard class unchanged; the text for this type comes from setReadOnlyPhone.
		case INPUT_TYPE_READONLY_PHONENO:
			mFilter = new InputFilter.LengthFilter(11);
			break;
		default:
			mFilter = new InputFilter.LengthFilter(20);
			break;
		}
	}
	
	/**
	 *********************************************************************
	 * @Description: 自定义EditText的提示语，在intInputType为0时，使用
	 * @param
	 * 			strTypeTag 控件提示语
	 * @param
	 * 			isShowTag 控件提示语是否显示在控件上
	 * @param
	 * 			strHint 控件提示语显示内容
	 */
	public void setCustomType(String strTypeTag, boolean isShowTag,
			String strHint) {
		// Must happen before setType(0), which copies slot 0 into strInputType.
		aStrTypes[0] = strTypeTag;
		setType(0);
		if (isShowTag) {
			setTagAndHint(strTypeTag, strHint);
		} else {
			setTagAndHint("", strHint);
		}
	}
	
	/**
	 *********************************************************************
	 * @Description: 设置控件的Tag与hint值
	 * @param
	 * 			strTag 控件提示语
	 * @param
	 * 			strHint 控件提示语显示内容
	 */
	public void setTagAndHint(String strTag, String strHint) {
		// The array is built fresh on each call and replaces the view's filters, so setInputFilter
		// has to be called before this one to take effect.
		if (getInputFilter() != null) {
			setFilters(new InputFilter[] { mFilter, Utility.getEmojiFilter(),
					getInputFilter() });
		} else {
			setFilters(new InputFilter[] { mFilter, Utility.getEmojiFilter() });
		}
		if (!"".equals(strHint) && null != strHint) {
			setHint(strHint);
		}
		if (!"".equals(strTag) && null != strTag) {
			mStrTag = strTag;
			mPaintTag = new Paint();
			mPaintTag.setAntiAlias(true);
			mPaintTag.setTextSize(mDensity * 15);
			mPaintLine = new Paint();
			mPaintLine.setAlpha(127);
			mPaintLine.setColor(getResources().getColor(R.color.grey));

			mIntTagX = mDensity * 5;
			switch (mStrTag.length()) {
			case 2:
				mIntTagX += 14;
			case 3:
				mIntLineX = 58;
				break;
			case 4:
				mIntTagX += 14;
			case 5:
				mIntLineX = 86;
				break;
			case 6:
				mIntLineX = 105;
				break;
			default:
				break;
			}
			setPadding((mIntLineX + 5) * mDensity, 0, mDensity * 5,0);
		} else {
			// With no tag, both paints are made fully transparent, so onDraw still gets non-null
			// paints but shows nothing.
			setPadding(mDensity * 5, 0, mDensity * 5,0);
			mPaintTag = new Paint();
			mPaintTag.setAlpha(0);
			mPaintLine = new Paint();
			mPaintLine.setAlpha(0);
		}
	}
	
	/**
	 *********************************************************************
	 * @Description: 设置输入类型控件限制
	 * @param
	 * 			filter 输入的限制集合
	 */
	public void setInputFilter(InputFilter filter) {
		// A null argument is ignored, so an external filter, once set, cannot be cleared through
		// this method.
		if (filter != null) {
			outFilter = filter;
		}
	}
	
	/**
	 *********************************************************************
	 * @Description: 获取输入类型控件限制
	 * @return 输入类型控件限制
	 */
	public InputFilter getInputFilter() {
		return outFilter;
	}
	
	/**
	 *********************************************************************
	 * @Description: 显示隐藏中间四位的手机号，并设为只读
	 * @param
	 * 			strPhoneno 输入的手机号 
	 */
	public void setReadOnlyPhone(String strPhoneno) {
		// Only an 11-character number is masked, e.g. 13812345678 becomes 138****5678. Any other
		// value leaves the text untouched, but the field is still disabled and unfocusable.
		if (!"".equals(strPhoneno) && null != strPhoneno
				&& strPhoneno.length() == 11) {
			setText(strPhoneno.substring(0, 3) + "****"
					+ strPhoneno.substring(7));
		}
		// 去除编辑属性
		setEnabled(false);
		setFocusable(false);
	}
	
	/**
	 *********************************************************************
	 * @Description:验证输入是否符合标准API
	 * @return 验证结果,true表示验证通过,false表示验证没有通过
	 */
	public boolean validate() {
		// The blank check runs first and shows its own toast; the type rule runs only when it
		// passes, so at most one toast appears per call. Custom and read-only types pass as soon
		// as the text is non-blank.
		String strText = getText().toString().trim();
		boolean isCheck = validateBlank(strText);
		if (isCheck) {
			switch (intInputType) {
			case INPUT_TYPE_USERNAME:
				isCheck = Utility.isChineseName(strText);
				if (!isCheck) {
					showCustomToast("请输入正确的中文姓名！");
				}
				break;
			case INPUT_TYPE_PHONE_NO:
				isCheck = Utility.isPhoneNo(strText);
				if (!isCheck) {
					showCustomToast("请输入正确的手机号码！");
				}
				break;
			case INPUT_TYPE_VERIFY_CODE:
				isCheck = Utility.isVerifyCode(strText);
				if (!isCheck) {
					showCustomToast("请输入正确的6位验证码！");
				}
				break;
			case INPUT_TYPE_IDNUMBER:
				try {
					// An empty returned string means the number is valid; otherwise that string is
					// itself the message shown.
					String strErrInfo = Utility.IDCardValidate(strText);
					if (!"".equals(strErrInfo)) {
						isCheck = false;
					}
					if (!isCheck) {
						showCustomToast(strErrInfo);
					}
				} catch (ParseException e) {
					e.printStackTrace();
					isCheck = false;
					showCustomToast("请输入正确的身份证号码！");
				}
				break;
			case INPUT_TYPE_CREDIT_NO:
				isCheck = Utility.matchBankCard(strText);
				if (!isCheck) {
					showCustomToast("请输入正确的银行卡号");
				}
				break;
			case INPUT_TYPE_MONEY:
				isCheck = Utility.isMoney(strText);
				if (!isCheck) {
					showCustomToast("请输入正确的金额格式！");
				}
				break;
			case INPUT_TYPE_PASSWORD:
				isCheck = Utility.isPassword(strText) ? true : false;
				if (!isCheck) {
					showCustomToast("密码为6~20位英文、数字或符号！");
				}
				break;

			default:
				break;
			}
		}

		// Blank和regex验证全为true才通过，false获取焦点
		if (!isCheck) {
			// Focus returns to this field on any failure, whether blank or rule.
			requestFocus();
		}
		return isCheck;
	}

	/**
	 *********************************************************************
	 * @Description: 信息提交后的客户提示信息
	 * @param
	 * 			text 提示信息内容
	 */
	@SuppressLint("InflateParams")
	private void showCustomToast(String text) {
		// The layout is inflated without a parent, and the view with id toast_text is cast to
		// HandyTextView, so that layout must hold one under that id.
		View toastRoot = LayoutInflater.from(mContext).inflate(
				R.layout.common_toast, null);
		HandyTextView tvText = (HandyTextView) toastRoot
				.findViewById(R.id.toast_text);
		tvText.setText(text);
		Toast toast = new Toast(mContext);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastRoot);

		toast.show();
	}

	/**
	 *********************************************************************
	 * @Description:  判定输出是否为空
	 * @param
	 * 			strText 信息内容
	 */
	private boolean validateBlank(String strText) {
		boolean isCheck = Utility.isData(strText);
		if (!isCheck) {
			// For the phone type this reads 请输入手机号！; for a custom type it uses the tag passed to
			// setCustomType.
			showCustomToast("请输入" + strInputType + "！");
		}
		return isCheck;
	}
	
	/**
	 *********************************************************************
	 * @Description: 修改控件宽度（单位dp） <br/>
	 * @param
	 * 			dp 输入的宽度
	 */
	public void setEditTextWidth(int dp) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Width scales by the truncated density, e.g. 100 dp at density 2.75 gives 200 px, and
		// height is reset to 50 units.
		lp.width = mDensity * dp;
		lp.height = mDensity * 50;
		setLayoutParams(lp);
	}
}
