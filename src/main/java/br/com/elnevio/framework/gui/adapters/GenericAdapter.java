/*
 * Adapts a paged list of items for a list view, inserting a header row before each run of items
 * sharing a group name and a spinner row after the last item while more pages remain. The DTO
 * constructor loads the first page and computes header positions once from its items; appendList
 * adds later pages and advances the page counter but leaves header positions untouched. getCount
 * recomputes temPaginaPendente, which getView then reads, so getView relies on a preceding
 * getCount. Adapter positions are turned into list indexes by skipping the headers before them.
 */
package br.com.elnevio.framework.gui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.framework.model.GenericListItem;
import br.com.elnevio.framework.model.GenericListResponseDTO;
import br.com.elnevio.framework.utils.Utils;

import java.util.ArrayList;

public abstract class GenericAdapter extends GenericBaseAdapter<GenericListItem>
{
	public interface PagerAdapter
    {
        void askForNewPage(long pagina);
    }
	
	private Context context;
	/**
	 * The plain constructor sets both to 0, so no spinner row shows until a page is set; the DTO
	 * constructor takes the total from the response and sets the current page to 1.
	 */
	long numPaginasTotal = 1,
		 paginaAtual = 1;
	PagerAdapter pager;
	/**
	 * Written by getCount and read by getView, so it reflects the most recent getCount call.
	 */
	boolean temPaginaPendente;
	
	public GenericAdapter(Context c, PagerAdapter pager)
	{
		super();
		this.context = c;
		this.pager = pager;
		this.numPaginasTotal = 0;
		this.paginaAtual = 0;
	}
	
	public GenericAdapter(GenericListResponseDTO dto, Context c, PagerAdapter pager)
	{
		this(c, pager);
		setList(dto.Itens);
		// A total of 0 becomes 1, so a single-page response with paginaAtual 1 shows no spinner
		// row.
		this.numPaginasTotal = dto.NumPaginaTotal == 0 ? 1 :  dto.NumPaginaTotal;
		this.paginaAtual = 1;
		checkIfHasGroups(dto);
	}
	
	@Override
	public int getCount()
	{
		temPaginaPendente = numPaginasTotal != paginaAtual;

		int countgroups = hasGroups() ? groups.size() :0;
		// Example: 5 items in 2 groups with pages left gives 5 + 1 + 2 = 8 rows.
		return super.getCount()+(temPaginaPendente ? 1 : 0) + countgroups;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The progress row sits at the last position, after the items and group headers; showing
        // it asks for the next page after paginaAtual.
        if(temPaginaPendente && position == getList().size() + (hasGroups() ? groups.size() : 0))
        {
            pager.askForNewPage(paginaAtual);
            return getProgressBar();
        }
        else if(hasGroups && getRelativePosition(position) == -1){
            return getGroupParentView(position);
        }
        else
        {
            return super.getView(position, convertView, parent);
        }
	}

	@Override
	public GenericListItem getItem(int position)
	{
        // Turns the adapter position into a list index; a header position has no item and returns
        // null.
        if(hasGroups){
            position = getRelativePosition(position);
            if(position == -1){
                return null;
            }
        }
		return super.getItem(position);
	}

	private View getGroupParentView(int position) {
		TextView textview = buildGroupTextView();
        textview.setText(getGroupName(position));
        return textview;
    }

    public abstract TextView buildGroupTextView();

    /**
     * Returns the first group whose header position is at or after the given position, so a header
     * position yields that header's own name; "" when none qualifies.
     */
    private String getGroupName(int position) {
        for(int i = 0; i < groups.size();i++){
            if(groupsPositions.get(i) >= position){
                return groups.get(i);
            }
        }
        return "";
    }

    /**
     * Example: headers at [0, 3]; position 3 returns -1, and position 4 counts two headers before
     * it and returns item index 2.
     */
    public int getRelativePosition(int position)
    {
        if(!hasGroups){
            return position;
        }
        int qtd = 0;
        for(Integer i : groupsPositions){
            if(i < position){
                qtd++;
            }
            if(i == position){
                return -1;
            }
        }
        return position - qtd;
    }

    private ProgressBar getProgressBar()
	{
		ProgressBar pgb = new ProgressBar(context);
		pgb.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return pgb;
	}

	@Override
	public abstract ItemView<GenericListItem> buildItemView();
	
	public void appendList(GenericListResponseDTO dto)
	{
		this.paginaAtual += 1;
		// A total of 0 here pins the total to the current page, which ends the spinner row.
		this.numPaginasTotal = dto.NumPaginaTotal == 0 ? this.paginaAtual : dto.NumPaginaTotal;
		getList().addAll(dto.Itens);
		notifyDataSetChanged();
	}

	public boolean hasGroups(){
		return hasGroups;
	}

	private boolean hasGroups;
	private ArrayList<String> groups;
	private ArrayList<Integer> groupsPositions;

	/**
	 * Each header position is the item index plus the headers already placed: groups A, A, B give
	 * headers at 0 and 2 + 1 = 3. Null or empty input leaves hasGroups false and both lists null;
	 * an item whose Grupos is null throws inside the try and is skipped.
	 */
	private void checkIfHasGroups(GenericListResponseDTO dto){
		if(dto == null || dto.Itens == null || dto.Itens.size() == 0){return;}
		groups = new ArrayList<String>();
		groupsPositions = new ArrayList<Integer>();
		String ultimoGrupo = "";
		for (int i = 0; i <  dto.Itens.size(); i++) {
			GenericListItem item = dto.Itens.get(i);
			try {
				String grupo = item.Grupos;
				if (!grupo.equals(ultimoGrupo)) {
					Utils.log(Log.DEBUG,"Novo Grupo: "+ grupo + " " + (i + groupsPositions.size()));
					groups.add(grupo);
					groupsPositions.add(i + groupsPositions.size());
					hasGroups = true;
					ultimoGrupo = grupo;
				}
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}

	}

    /**
     * index is an adapter position mapped through getItem; a header or out-of-range index fails
     * after every item was already cleared, and the exception is ignored.
     */
    public void selectItem(int index)
    {
        try {
            for (GenericListItem item : this.getList()) {
                item.setSelected(false);
            }
            this.getItem(index).setSelected(true);
            this.notifyDataSetChanged();
        }catch (Exception e){
        }
    }
}
