package app.selrimex.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mmm.slpck.selrimex.R;

/**
 * The app's own action bar (R.id.top_bar in a screen's layout): a back button, a title, and
 * buttons to the ID card, to the main menu or to refresh the ID card. Its buttons report to the
 * listener as onProgress(0) for back, 1 for the ID card, 2 for refresh and 3 for the main menu.
 */
public final class ActionBarView extends LinearLayout implements View.OnClickListener
{
	public enum ActionBarButton
	{
		/** The main menu: the app's name alone. */
		MAIN_LOGO,
		/** A screen: back, its title, the ID card and the main menu buttons. */
		BACK_TITLE_ID,
		/** The ID card: back, its title and the refresh button. */
		ID_CARD
	}

	public interface ActionBarListener
	{
		void onProgress(int type);
	}

	private final View backButton;
	private final TextView titleView;
	private final View idCardButton;
	private final View homeButton;
	private final View refreshButton;
	private ActionBarListener listener;

	public ActionBarView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_action_bar, this, true);
		if(getBackground() == null)
			setBackgroundResource(R.color.action_bar);
		this.backButton = findViewById(R.id.action_bar_back);
		this.titleView = findViewById(R.id.action_bar_title);
		this.idCardButton = findViewById(R.id.action_bar_id_card);
		this.homeButton = findViewById(R.id.action_bar_home);
		this.refreshButton = findViewById(R.id.action_bar_refresh);
		this.backButton.setOnClickListener(this);
		this.idCardButton.setOnClickListener(this);
		this.homeButton.setOnClickListener(this);
		this.refreshButton.setOnClickListener(this);
		setMode(ActionBarButton.BACK_TITLE_ID);
	}

	public void setActionBarListener(final ActionBarListener listener)
	{
		this.listener = listener;
	}

	public void setMode(final ActionBarButton mode)
	{
		this.backButton.setVisibility(mode == ActionBarButton.MAIN_LOGO ? View.GONE : View.VISIBLE);
		this.idCardButton.setVisibility(mode == ActionBarButton.BACK_TITLE_ID ? View.VISIBLE : View.GONE);
		this.homeButton.setVisibility(mode == ActionBarButton.BACK_TITLE_ID ? View.VISIBLE : View.GONE);
		this.refreshButton.setVisibility(mode == ActionBarButton.ID_CARD ? View.VISIBLE : View.GONE);
		if(mode == ActionBarButton.MAIN_LOGO)
			this.titleView.setText(R.string.app_name);
	}

	public void setButtonTitle(final ActionBarButton mode, final int titleRes)
	{
		setMode(mode);
		this.titleView.setText(titleRes);
	}

	public void setTitle(final String title)
	{
		this.titleView.setText(title);
	}

	@Override
	public void onClick(final View view)
	{
		if(this.listener == null)
			return;
		if(view == this.backButton)
			this.listener.onProgress(0);
		else if(view == this.idCardButton)
			this.listener.onProgress(1);
		else if(view == this.refreshButton)
			this.listener.onProgress(2);
		else
			this.listener.onProgress(3);
	}
}
