/*
 * Lets the user set a security question and answer or, when launched with type 2, checks a typed
 * answer against the saved one. start launches the screen for a result and passes the type as an
 * extra. initView reads that extra, builds the question list from a string array plus any saved
 * question not already in it, and sets the screen up for the chosen mode. The question field stays
 * read-only until a pick in the popup allows editing. submit then either verifies the answer or
 * stores the pair, and finishes with RESULT_OK.
 */
package net.calrorex.notes.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import util.DrawableFactory;
import app.common.KeyboardUtils;
import app.common.ListUtils;
import common.StatusBarUtil;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.util.ViewUtils;

import app.helper.SecurityPreferences;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import theme.ThemeConfig;
import theme.ThemeManager;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "type" extra in initView: 0 shows the skip button, 2 switches to answer
     * verification, and any other value sets a new question without a skip button.
     */
    private int type = 0;  // 问题类型
    private EditText questionEdit, answerEdit;  // 问题输入框和答案输入框
    /**
     * Filled from AppLockVerifyActivity.isOpenForbidden on the launch intent, and stays false when
     * there is no intent.
     */
    private boolean lockCheckSkipped;  // 为true时不进行应用锁检查
    /**
     * Rebuilt on each initView. The last entry is the slot for a custom question, and an entry
     * with checked set is a saved question that was not in the resource array.
     */
    private final List<QuestionItem> questionItems = new ArrayList<>();  // 问题列表项

    /**
     * The caller gets RESULT_OK in onActivityResult after a successful save, a matching answer or
     * a skip. The intent goes through AppLockVerifyActivity.forbidOpen before launch, and initView
     * reads the same intent back with isOpenForbidden.
     */
    public static void start(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, QuestionActivity.class);
        intent.putExtra("type", type);  // 传递问题类型
        AppLockVerifyActivity.forbidOpen(activity, intent);
        activity.startActivityForResult(intent, requestCode);  // 启动Activity并等待结果
    }

    /**
     * Shows the question choices in a dropdown under the question field, as wide as that field,
     * and dims the activity window while it is open. The keyboard is hidden first so it does not
     * cover the list.
     */
    private void showQuestionPopup() {
        // 隐藏键盘
        KeyboardUtils.hideSoftInput(questionEdit, this);

        // 创建适配器，用于填充下拉列表的问题
        final ArrayAdapter adapter = new ArrayAdapter<QuestionItem>(this, R.layout.activity_question_item, 0, questionItems) {
            // Each row is the default ArrayAdapter view, which shows QuestionItem.toString, and is
            // then run through the theme manager so it follows the current theme.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent); // 获取父类的视图（默认实现）
                ThemeManager.getInstance().applyTheme(itemView, QuestionActivity.this); // 应用主题样式
                return itemView;
            }
        };

        // 创建ListView用于显示问题列表
        final ListView listView = new ListView(this);
        listView.setAdapter(adapter); // 设置适配器
		listView.setDividerHeight(0); // 设置分隔线高度

        // 创建PopupWindow，用于下拉列表的显示
        final PopupWindow popup = new PopupWindow(listView, questionEdit.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(ThemeManager.getInstance().getCurrentTheme().getPopupBackground()); // 设置背景
        popup.setTouchable(true); // 设置可以触摸
        popup.setOutsideTouchable(true); // 设置可以触摸外部区域关闭

        // 设置PopupWindow的关闭监听器
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.8 alpha set before showing, whether the popup closed through a pick
                // or a touch outside it.
                QuestionActivity.this.setWindowAlpha(1.0f); // 恢复窗口透明度
            }
        });

        // 设置下拉列表的项点击事件监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss(); // 关闭下拉列表
                // Example: five array entries plus a prepended saved question give six items.
                // Position 0 carries the saved question and is editable, position 5 empties the
                // field for free input, and positions 1 to 4 fill in fixed text that stays
                // read-only.
                QuestionItem item = (QuestionItem) adapter.getItem(position); // 获取点击的项

                // 判断项是否为空
                if (item != null) {
                    // 如果点击的项是最后一项（用户自定义项），则清空输入框并设置为可编辑
                    if (position == adapter.getCount() - 1) {
                        // 清空EditText内容
                        questionEdit.setText("");
                    } else {
                        questionEdit.setText(item.text); // 设置EditText为点击的问题内容
                    }

                    // 设置是否可以编辑
                    if (item.checked || position == adapter.getCount() - 1) {
                        // Editing is unlocked only for the saved custom question or the last slot.
                        // Preset questions lock the field again, so a later pick undoes an earlier
                        // unlock.
                        questionEdit.setFocusable(true); // 设置EditText可以获得焦点
						questionEdit.setFocusableInTouchMode(true); // 设置EditText可以在触摸模式下获得焦点
						questionEdit.setSelection(questionEdit.length()); // 设置光标位置到末尾
						questionEdit.requestFocus(); // 请求焦点
                        KeyboardUtils.showSoftInput(questionEdit, QuestionActivity.this); // 显示软键盘
                    } else {
                        questionEdit.setFocusable(false); // 设置EditText不能获得焦点
						questionEdit.setFocusableInTouchMode(false); // 设置EditText不能在触摸模式下获得焦点
                    }
                }
            }
        });

        // Dimmed just before showing, and the dismiss listener above restores full opacity.
        setWindowAlpha(0.8f); // 设置窗口透明度

        popup.showAsDropDown(questionEdit); // 显示PopupWindow在EditText下方
    }


	
	/**
	 * Both inputs are trimmed before use. In type 2 the question field is ignored, and only a
	 * non-empty answer equal to the stored one (case-sensitive String.equals) ends the screen with
	 * RESULT_OK. A wrong answer only shows a toast and leaves the screen open. In the other modes
	 * both fields must be non-empty, and the pair is stored before RESULT_OK is set.
	 */
	public void submit() {
		String question = questionEdit.getText().toString().trim();
		String answer = answerEdit.getText().toString().trim();
		if (type == 2) {
			String savedAnswer = SecurityPreferences.getInstance().getSecurityAnswer();
			if (TextUtils.isEmpty(answer)) {
				ToastUtils.show(this, R.string.input_error);
				return;
			} else if (answer.equals(savedAnswer)) {
				setResult(RESULT_OK);
				AndroidUtil.end(this);
				return;
			} else {
				ToastUtils.show(this, R.string.secrecy_failed);
				return;
			}
		} else if (TextUtils.isEmpty(question)) {
			ToastUtils.show(this, R.string.input_error);
			return;
		} else if (TextUtils.isEmpty(answer)) {
			ToastUtils.show(this, R.string.input_error);
			return;
		} else {
			ToastUtils.show(this, R.string.secrecy_successed);
			SecurityPreferences.getInstance().setSecurityQuestion(question);
			SecurityPreferences.getInstance().setSecurityAnswer(answer);
			setResult(RESULT_OK);
			AndroidUtil.end(this);
			return;
		}
	}


	
	/**
	 * Changes the alpha of the whole activity window through its layout attributes: 1.0 is opaque,
	 * and showQuestionPopup uses 0.8 while the dropdown is open.
	 */
	public void setWindowAlpha(float alpha) {
		Window window = getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.alpha = alpha;
		window.setAttributes(attributes);
	}


	@Override
	protected void initView(View view, Bundle bundle) {
		// A missing intent leaves type at 0 (setup with skip) and lockCheckSkipped false.
		Intent intent = getIntent();
		
		if (intent != null) {
			this.type = intent.getIntExtra("type", 0);
			this.lockCheckSkipped = AppLockVerifyActivity.isOpenForbidden(intent);
		}

		// 设置状态栏空间
		StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));

		// 设置Toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.vector_back);
		toolbar.setTitle(R.string.secrecy_setting);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				QuestionActivity.this.onBackPressed();
			}
		});

        // 设置跳过按钮
        TextView skipBtn = findViewById(R.id.skip_btn);
		skipBtn.setOnClickListener(this);

        // 设置跳过按钮的可见性
        skipBtn.setVisibility(this.type == 0 ? View.VISIBLE : View.GONE);

        // 设置秘密按钮的点击事件
        findViewById(R.id.secrecy_button).setOnClickListener(this);

        // 设置问题更多按钮的点击事件
        findViewById(R.id.question_more_img).setOnClickListener(this);

        // 获取问题输入框和答案输入框
		this.questionEdit = findViewById(R.id.secrecy_eridtext_01);
		this.answerEdit = findViewById(R.id.secrecy_eridtext_02);
        // Cleared first so that a repeated initView does not duplicate entries.
        this.questionItems.clear();
		for (String question : getResources().getStringArray(R.array.secrecy_question_array_new)) {
			this.questionItems.add(new QuestionItem(false, question));
		}
		// A saved question that is not one of the presets is put first and marked checked, so it
		// can be picked again and edited. A saved question equal to a preset is not added twice.
		final String securityQuestion = SecurityPreferences.getInstance().getSecurityQuestion();
		if (!TextUtils.isEmpty(securityQuestion)
				&& ListUtils.indexOf(this.questionItems, new ListUtils.ItemMatcher<QuestionItem>() {
					@Override
					public boolean matches(QuestionItem item) {
						return StringUtils.isEqual(item.text, securityQuestion);
					}
				}) == -1) {
			this.questionItems.add(0, new QuestionItem(true, securityQuestion));
		}
		// The question can only be changed through the popup, which unlocks editing for specific
		// entries.
		this.questionEdit.setFocusable(false);// 设置输入框不可聚焦
		this.questionEdit.setFocusableInTouchMode(false);// 设置输入框不可聚焦
		TextView textView = findViewById(R.id.secrecy_text);
		if (this.type == 2) {
			textView.setText(R.string.secrecy_tip_1);
			// Verification shows the saved question, or nothing when none is saved, and hides the
			// secrecy_more view.
			this.questionEdit.setText(securityQuestion == null ? "" : securityQuestion);
			findViewById(R.id.secrecy_more).setVisibility(View.GONE);
		} else {
			// Setup starts from a default question text, with the cursor placed after it.
			this.questionEdit.setText(R.string.secrecy_0_new);
			this.questionEdit.setSelection(this.questionEdit.length());
			textView.setText(R.string.secrecy_tip_0);
		}
		// Posted to run after 230 ms on the view's message queue instead of at once, while
		// initView is still setting up the screen.
		this.answerEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				QuestionActivity.this.answerEdit.requestFocus();
				KeyboardUtils.showSoftInput(QuestionActivity.this.answerEdit, QuestionActivity.this);

			}
		}, 230);
		
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_question;
	}


	@Override
	public boolean applyTheme(ThemeConfig themeConfig, Object tag, View view) {
		// Tags set in the layouts choose the styling. Each branch returns true once its tag is
		// recognised, even if the view is not of the expected type, and other tags go to
		// BaseActivity. Light and dark themes use different fixed colors.
		if ("itemTextColor".equals(tag)) {
			if (view instanceof TextView) {
				((TextView) view).setTextColor(themeConfig.isLightTheme() ? -13421773 : Color.WHITE);
			}
			return true;
		} else if ("secrecyText".equals(tag)) {
			if (view instanceof TextView) {
				((TextView) view).setTextColor(themeConfig.isLightTheme() ? -9539986 : -1962934273);
			}
			return true;
		} else if ("moreBtn".equals(tag)) {
			if (view instanceof ImageView) {
				((ImageView) view).setColorFilter(
						new LightingColorFilter(themeConfig.isLightTheme() ? -9539986 : -1962934273, 1));
				ViewUtils.setBackground(view, DrawableFactory.createDrawable(0, themeConfig.getPressedColor()));
			}
			return true;
		} else if ("confirmBtnLayout".equals(tag)) {
			// The confirm button background is a rounded rectangle, filled and outlined in the
			// theme color.
			int themeColor = themeConfig.getThemeColor();
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.RECTANGLE);
			drawable.setStroke(2, themeColor);
			drawable.setCornerRadius(5.0f);
			drawable.setColor(themeColor);
			view.setBackground(drawable);
			return true;
		} else if ("editText1".equals(tag)) {
			if (view instanceof EditText) {
				EditText editText = (EditText) view;
				editText.setHintTextColor(themeConfig.isLightTheme() ? -9539986 : -1962934273);
				editText.setTextColor(themeConfig.isLightTheme() ? Color.BLACK : Color.WHITE);
			}
			return true;
		} else if ("editText1Bg".equals(tag)) {
			view.setBackgroundResource(themeConfig.isLightTheme() ? R.drawable.edittext_shape : R.drawable.edittext_night_shape);
			return true;
		} else if ("editText2".equals(tag)) {
			if (view instanceof EditText) {
				EditText editText2 = (EditText) view;
				editText2.setHintTextColor(themeConfig.isLightTheme() ? -9539986 : -1962934273);
				editText2.setTextColor(themeConfig.isLightTheme() ? Color.BLACK : Color.WHITE);
				view.setBackgroundResource(themeConfig.isLightTheme() ? R.drawable.edittext_shape : R.drawable.edittext_night_shape);
			}
			return true;
		} else {
			return super.applyTheme(themeConfig, tag, view);
		}
	}


	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.question_more_img) {
			showQuestionPopup();
		} else if (id == R.id.secrecy_button) {
			submit();
		} else if (id == R.id.skip_btn) {
			setResult(RESULT_OK);
			AndroidUtil.end(this);
		}
		
	}


	@Override
	protected boolean isLockCheckEnabled() {
		// Lock checking is off only when isOpenForbidden reported true for the launch intent.
		return !lockCheckSkipped;
	}


	/**
	 * checked marks a saved question added at the front of the list, and makes that entry editable
	 * when it is picked.
	 */
	private static class QuestionItem {
		public boolean checked;
		public String text;

		public QuestionItem(boolean checked, String text) {
			this.checked = checked;
			this.text = text;
		}
		
		@Override
		public String toString() {
			// ArrayAdapter shows this text for each row.
			return this.text;
		}
	}
}
