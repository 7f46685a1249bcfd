package br.com.elnevio.vivo.gui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.tasks.LoginTask_;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the fields of FirstAccessActivity, binds its views and buttons and runs
 * its UI-thread methods on the main thread. The manifest names this class.
 */
public final class FirstAccessActivity_
		extends FirstAccessActivity
		implements HasViews, OnViewChangedListener
{

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Fires onViewChanged, which binds the views and runs baseInit and init.
		setContentView(R.layout.actv_first_access);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		app = AppManager_.getInstance();
		utils = VGEUtils_.getInstance_(this);
		task = LoginTask_.getInstance_(this);
		restoreSavedInstanceState_(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		root = (FrameLayout) hasViews.internalFindViewById(R.id.root);
		// The fields are the buttons the clicks below are bound to.
		btAceitar = (Button) hasViews.internalFindViewById(R.id.btnAceitar);
		btCancelar = (Button) hasViews.internalFindViewById(R.id.btnCancelar);
		if (btAceitar != null) {
			btAceitar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickBtAceitar(view);
				}
			});
		}
		if (btCancelar != null) {
			btCancelar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickBtCancelar();
				}
			});
		}
		baseInit();
		init();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackClick();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
	}

	private void restoreSavedInstanceState_(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
	}

	@Override
	public void showDisclaimer() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				FirstAccessActivity_.super.showDisclaimer();
			}
		}
		, 0L);
	}

	@Override
	public void showProcessoConcluido() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				FirstAccessActivity_.super.showProcessoConcluido();
			}
		}
		, 0L);
	}

}
