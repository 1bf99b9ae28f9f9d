/*
 * Appends items to a doubly linked chain whose nodes come from the ObjectFactory pool, so nodes
 * are reused after clear.
 */
package com.gallaria.tools;

public class LinkedItemList<T> extends ObjectFactory<ListItem<T>>{
	private ListItem<T> mLastListItem = null;
	private ListItem<T> mFirstListItem = null;
	
	public void add(T item){
		ListItem<T> listItem = super.getObject();
		// reset also drops links a reused node kept from its last use.
		listItem.reset(item);
		
		if(mLastListItem!=null){
			mLastListItem.setNext(listItem);
			listItem.setPrevious(mLastListItem);
		}
		
		mLastListItem = listItem;
		
		if(mFirstListItem == null){
			mFirstListItem = listItem;
		}
	}
	
	public ListItem<T> getFirst(){
		return mFirstListItem;
	}
	
	public ListItem<T> getLast(){
		return mLastListItem;
	}
	
	@Override
	public void clear(){
		// Unlike ObjectFactory.clear, marks every created node free again instead of forgetting
		// them.
		super.returnAll();
		mFirstListItem = null;
		mLastListItem = null;
	}

	@Override
	protected ListItem<T> createObject() {
		return new ListItem<T>();
	}
}
