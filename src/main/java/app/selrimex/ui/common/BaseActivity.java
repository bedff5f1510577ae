package app.selrimex.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import dialog.AlertDialogs;
import dialog.ConfirmDialog;
import dialog.DialogCallback;
import dialog.LoadingDialog;

import mmm.slpck.selrimex.R;
import mmm.slpck.selrimex.ui.idcard.IdCard;
import mmm.slpck.selrimex.ui.main.MainActivity;

/**
 * 베이스 액티비티 클래스
 *
 */
public abstract class BaseActivity extends AppCompatActivity implements ActionBarView.ActionBarListener
{

	public long	lastBackPressTime			= 0;

	public LoadingDialog loadingDialog;
	public ConfirmDialog alertDialog;

	public ActionBarView actionBar;

	public BaseActivity()
	{
	}


	/**
	 * 처리중을 나타내는 다이얼로그를 보여준다.
	 */
	public void showLoadingDialog()
	{
		// Created once and reused by every later show call.
		if(this.loadingDialog == null)
			this.loadingDialog = new LoadingDialog(this,20,null, false);
		this.loadingDialog.show();
	}

	/**
	 * 처리중을 나타내는 다이얼로그를 감춘다.
	 */
	public void dismissLoadingDialog()
	{
		if(this.loadingDialog != null)
			this.loadingDialog.dismiss();
	}

	public final void showAlertResId(final int textId)
	{
		showAlert(getString(textId));
	}

	/**
	 * 확인 다이얼로그를 보여준다.
	 *
	 * @param text 텍스트.
	 */
	public final void showAlert(final String text)
	{
		// showAlert and showConfirmDialog share this field, so only one alert or confirm dialog is
		// open at a time.
		if(this.alertDialog != null)
			this.alertDialog.dismiss();

		this.alertDialog = AlertDialogs.create(this, text,null);
		this.alertDialog.show();
	}

	/**
	 * 확인 다이얼로그를 보여준다.
	 *
	 * @param textId 텍스트 ID.
	 * @param callback 콜백 객체.
	 */
	public final void showConfirmDialog(final int textId, final DialogCallback callback)
	{
		final String message = getString(textId);

		if(this.alertDialog != null)
			this.alertDialog.dismiss();

		this.alertDialog = new ConfirmDialog(this, 18, null, message, R.string.dialog_ok, R.string.dialog_cancel, callback);
		this.alertDialog.show();
	}

	/**
	 * 액션바 버튼 이벤트 처리.
	 *
	 * @param type 0: 종료, 1: 신분증 화면, 3: 메인 화면으로 이동.
	 */
	@Override
	public void onProgress(final int type)
	{
		// Types 2 and any unlisted value are ignored.
		switch(type)
		{
			case 0:
				finish();
				break;

			case 1:
				goToIdCard();
				break;

			case 3:
				// NEW_TASK with CLEAR_TASK empties the task, so MainActivity becomes its only
				// activity.
				startActivityWithFlags(MainActivity.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				finish();
				break;
		}
	}

	/**
	 * Does nothing in this class. Back presses while menu_base_fragment is occupied are swallowed
	 * unless a subclass overrides this.
	 */
	public void dismissPopup()
	{

	}

	@Override
	public void onBackPressed()
	{
		if(getSupportFragmentManager().findFragmentById(R.id.menu_base_fragment) != null)
			dismissPopup();
		else
			super.onBackPressed();
	}

	@Override
	public void onDestroy()
	{
		// Dialogs still showing when the activity goes away are dismissed here.
		super.onDestroy();

		dismissLoadingDialog();
		if(this.alertDialog != null)
			this.alertDialog.dismiss();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Looked up on every start. Layouts without top_bar leave actionBar null and get no button
		// events.
		this.actionBar=(ActionBarView)findViewById(R.id.top_bar);

		if(this.actionBar != null)
		{
			this.actionBar.setActionBarListener(this);
		}
	}

	public void goToIdCard()
	{
		launchActivity(IdCard.class);
	}

	/**
	 * 빈 문자열을 기본값으로 대체한다
	 *
	 * @param text 텍스트.
	 * @return 처리된 문자열.
	 */
	public final String valueOrDefault(final String text)
	{
		// Null and "" both become the error message text.
		return TextUtils.isEmpty(text) ? getString(R.string.main_error_response) : text;
	}


	/**
	 * 액티비티를 실행한다.
	 */
	public final void launchActivity(final Class<?> activityClass)
	{
		// -1 is the "no flags" sentinel, so it can never be passed as a real flag set.
		startActivityWithFlags(activityClass, null, -1);
	}

	/**
	 * 액티비티를 실행한다.
	 */
	public final void startActivityWithFlags(final Class<?> activityClass, final Bundle b, final int flags)
	{
		final Intent intent = new Intent(this, activityClass);
		if (flags != -1)
		{
			intent.addFlags(flags);
		}
		if (b != null)
		{
			intent.putExtras(b);
		}
		startActivity(intent);
	}

	/**
	 * 결과를 받기 위해 액티비티를 실행한다.
	 */
	public final void startActivityForResultWithExtras(final Class<?> activityClass, final Bundle b, final int requestCode)
	{
		final Intent intent = new Intent(this, activityClass);
		if(b != null)
		{
			intent.putExtras(b);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 키보드를 감춘다.
	 */
	public final void hideKeyboard()
	{
		final InputMethodManager inputManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the root view's token, so the keyboard hides whichever view has focus.
		inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
	}

	public void setProgressDummyGuard()
	{
	}

	/**
	 * Called when the soft keyboard shows. Screens that make room for it override this.
	 */
	public void onKeyboardShown()
	{
	}

	/**
	 * Called when the soft keyboard hides again.
	 */
	public void onKeyboardHidden()
	{
	}
}
