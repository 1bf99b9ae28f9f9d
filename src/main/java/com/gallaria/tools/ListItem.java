/*
 * Node of a doubly linked list holding one item; LinkedItemList sets its links through the
 * protected setters.
 */
package com.gallaria.tools;

public class ListItem<T> {
	private ListItem<T> mNextListItem = null;
	private ListItem<T> mPreviousListItem = null;
	private T item;
	public ListItem() {
		super();
	}
	
	
	public ListItem(T item) {
		super();
		this.item = item;
	}


	public T getItem() {
		return item;
	}


	/**
	 * Clears both links too, since a pooled node would otherwise still point at nodes from its
	 * earlier use.
	 */
	protected void reset(T item) {
		this.item = item;
		mNextListItem = null;
		mPreviousListItem = null;
	}

	protected void setNext(ListItem<T> nextListItem){
		mNextListItem = nextListItem;
	}
	
	protected void setPrevious(ListItem<T> previousListItem){
		mPreviousListItem = previousListItem;
	}
	
	public ListItem<T> next(){
		return mNextListItem;
	}
	
	public ListItem<T> previous(){
		return mPreviousListItem;
	}

}
