package com.jalvovex.florasaini.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when the list is scrolled back to its first item, not its end.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener
{
	//define vars
	LinearLayoutManager layoutManager;
	protected abstract void onLoadMore();
	public abstract boolean isLoading();
	public abstract boolean isLastPage();

	//constructor
	public EndlessScrollListener(LinearLayoutManager layoutManager)
	{
		this.layoutManager = layoutManager;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy)
	{
		super.onScrolled(recyclerView, dx, dy);

		//get counts of views
		int visibleItemCount = layoutManager.getChildCount();
		int totalItemCount = layoutManager.getItemCount();
		// NO_POSITION (-1) when nothing is laid out, which also passes atTop.
		int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

		//load more if it is not the last page, not loading and the first item is reached
		boolean canLoad = !isLastPage() && !isLoading();
		boolean withinList = visibleItemCount + firstVisibleItemPosition <= totalItemCount;
		boolean atTop = firstVisibleItemPosition <= 0;

		// Fires on every scroll callback near the top, so isLoading() must return true as soon as
		// loading starts.
		if(canLoad && withinList && atTop)
			onLoadMore();
	}
}
