/*
 * Shows two tabs in a pager, one with all forms and one with saved submissions, and routes search
 * text, sync broadcasts and item clicks to both list fragments. init builds the two fragments once
 * the views are bound, hands them to a TabPagerAdapter and links the tabs to the pager. Every
 * later refresh calls update on both fragments. The isFiltering flag is true while the search
 * action view is expanded, and it keeps restarts and sync broadcasts from replacing the user's
 * filter with an empty query.
 */
package br.com.elnevio.vivo.gui;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.elnevio.framework.IntentParam;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.adapter.TabPagerAdapter;
import br.com.elnevio.vivo.gui.fragments.FormListFragment;
import br.com.elnevio.vivo.gui.fragments.FormListFragment_;
import br.com.elnevio.vivo.gui.fragments.SavedFormListFragment;
import br.com.elnevio.vivo.gui.fragments.SavedFormListFragment_;
import br.com.elnevio.vivo.models.data.FormDTO;
import br.com.elnevio.vivo.models.data.SubmissionFormDTO;
import br.com.elnevio.vivo.service.FormSyncService;
import br.com.elnevio.vivo.service.FormSyncService_;
import br.com.elnevio.vivo.utils.Enums;

import com.google.android.material.tabs.TabLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_forms)
@OptionsMenu(R.menu.menu_form)
public class FormsActivity extends BaseActivity implements SearchView.OnQueryTextListener,
		MenuItemCompat.OnActionExpandListener, ViewPager.OnPageChangeListener
{
	@ViewById protected ViewPager pager;
	@ViewById protected TabLayout tabs;

	@SystemService NotificationManager notificationManager;

	/**
	 * Tab order matters: index 0 is the all-forms list and index 1 the saved list, which onResume
	 * relies on when it calls setCurrentItem(1).
	 */
	private TabPagerAdapter.Pair[] pair;
	private FragmentPagerAdapter adapter;
	protected FormListFragment fragFormList;
	protected SavedFormListFragment fragSavedFormList;
	/**
	 * Set on search expand and cleared on collapse; while true, onRestart and broadcastReceived
	 * leave the lists as they are.
	 */
	private boolean isFiltering;
	private MenuItem searchItem;

	/**
	 * Static, so a request made before this screen resumes applies to whichever instance resumes
	 * next; onResume reads it and then clears it.
	 */
	public static boolean showSavedForms;

	@AfterViews
	public void init()
	{
		// Opened from a notification with no logged-in user, it sends the user to login and passes
		// the flag on; the setup below still runs.
		if (getIntent().getBooleanExtra("fromNotification", false) && !app.getUserIsLoggedIn()) {
			app.goToLogin(new IntentParam("fromNotification", true));
		}

		fragFormList = new FormListFragment_();
		fragSavedFormList = new SavedFormListFragment_();

		pair = new TabPagerAdapter.Pair[]{
				new TabPagerAdapter.Pair(getString(R.string.label_all), fragFormList),
				new TabPagerAdapter.Pair(getString(R.string.label_saved), fragSavedFormList)
		};

		adapter = new TabPagerAdapter(getSupportFragmentManager(), pair);

		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(this);
		tabs.setupWithViewPager(pager);
	}

	@Override protected void onRestart()
	{
		super.onRestart();

		// Skipped while filtering, so coming back to the screen keeps the filtered lists instead
		// of reloading them with "".
		if (!isFiltering) {
			fragSavedFormList.update("");
			fragFormList.update("");
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Clears the new-forms notification each time this screen comes to the front.
		notificationManager.cancel(FormSyncService.NOTIFICACAO_FORMULARIOS_NOVOS);

		if (showSavedForms) {
			pager.setCurrentItem(1);
		}

		// Reset after use, so one request moves the pager to the saved tab only once.
		showSavedForms = false;
	}

	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		// setupSearchView returns early on a null action view, so a missing search widget leaves
		// search off instead of crashing.
		searchItem = menu.findItem(R.id.menu_search);
		MenuItemCompat.setOnActionExpandListener(searchItem, this);
		setupSearchView((SearchView) MenuItemCompat.getActionView(searchItem));

		return true;
	}

	@OptionsItem protected void menuSinc()
	{
		// Sync runs in the service; the refreshed lists arrive later through broadcastReceived.
		utils.showToast(getString(R.string.msg_sincronizando), true);
		startService(new Intent(this, FormSyncService_.class));
	}

	private void setupSearchView(SearchView view)
	{
		if (view == null) return;

		view.setOnQueryTextListener(this);
	}

	@Override public boolean onMenuItemActionExpand(MenuItem item)
	{
		app.trackViewGA(R.string.Formularios_Listagem_Filtro);
		isFiltering = true;

		return true;
	}

	@Override public boolean onMenuItemActionCollapse(MenuItem item)
	{
		// Collapsing clears the filter in both lists before filtering is marked off.
		doSearch("");
		isFiltering = false;

		return true;
	}

	@Override public boolean onQueryTextSubmit(String query)
	{
		doSearch(query);
		hideKeyboard();

		return true;
	}

	@Override
	public boolean onQueryTextChange(String query)
	{
		// Each keystroke refilters both lists, so submit only adds hiding the keyboard.
		doSearch(query);
		return true;
	}

	public void doSearch(String text)
	{
		fragFormList.update(text);
		fragSavedFormList.update(text);
	}

	@Override public void broadcastReceived(Intent intent)
	{
		// Reloads the unfiltered lists after a sync only when no search is active.
		if ("br.com.elnevio.intent.FORMULARIOS_SINCRONIZADOS".equals(intent.getAction()) && !isFiltering) {
			fragFormList.update("");
			fragSavedFormList.update("");
		}
	}

	@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageSelected(int position)
	{
		// Closing search here triggers onMenuItemActionCollapse, which resets both lists to "";
		// the saved list also leaves delete mode on each tab switch.
		if (searchItem != null && searchItem.isActionViewExpanded()) {
			searchItem.collapseActionView();
		}

		fragSavedFormList.finishDeleteMode();
	}

	public void onItemClicked(FormDTO form)
	{
		Intent it = new Intent(this, FormRenderActivity_.class);
		it.putExtra("br.com.elnevio.vivo.gui.FormRenderActivity.PARAM_FORM", form);
		startActivity(it);
	}

	/**
	 * Return true if can proceed with deletion.
	 */
	public boolean onItemClicked(SubmissionFormDTO response)
	{
		// Only the delete-mode branch can return true. Otherwise a DRAFT response opens the
		// renderer with the response extra and returns false, and any other status shows a toast
		// and returns false.
		if (fragSavedFormList.isOnDelete()) {
			return fragSavedFormList.onItemClick(response);

		} else if (Enums.StatusFormResponse.DRAFT.equals(response.status)) {
			Intent it = new Intent(this, FormRenderActivity_.class);
			it.putExtra("br.com.elnevio.vivo.gui.FormRenderActivity.PARAM_RESPONSE", response);
			startActivity(it);

		} else {
			utils.showToast(getString(R.string.msg_form_can_not_be_edited), true);
		}

		return false;
	}

	public boolean onLongItemClicked(SubmissionFormDTO response)
	{
		// The result is whatever the saved-list fragment returns for the long click.
		return fragSavedFormList.onItemLongClick(response);
	}
}
