package com.torrevan.joycampus.common.view.pullrefresh;

/**
 * 这是下拉刷新的模板，里面定义了以下状态：
 * None：默认状态，什么都不接
 * PULL_TO_REFRESH：看不见下一个页面时，可以上拉，直到松开
 * RELEASE_TO_REFRESH：上拉到了界限，可以松开刷新数据
 * REFRESHING：正在刷新
 * LOADING：已废弃
 * NO_MORE_DATA：没有更多数据可以加载
 * RESET：重置
 */
public interface ILoadingLayout {
	
	/**
	 * NONE is the initial state. LOADING is deprecated, so using it gives a compiler warning.
	 */
	public enum State {
		/**
		 * Initialized state
		 **/
		NONE,
		/**
		 * 当scroll view没有滚动时立马进入到这个状态
		 **/
		RESET,

		/**
		 * Pull to refresh
		 **/
		PULL_TO_REFRESH,
		
		/**
		 * Release to refresh
		 **/
		RELEASE_TO_REFRESH,
		
		/**
		 * Refreshing
		 **/
		REFRESHING,
		/**
		 * Manually refresh
		 **/
		@Deprecated
		LOADING,
		
		/**
		 * Marks that nothing further can be loaded.
		 */
		NO_MORE_DATA
	}
	
	/**
	 * Get Content Size
	 * 
	 * @return get height if vertical, or get width if horizontal
	 */
	public int getContentSize();
	
	/**
	 * Set state
	 * 
	 * @param state
	 */
	public void setState(State state);
	
	/**
	 * Get state
	 * 
	 * @return Current state
	 */
	public State getState();

	/**
	 * 弹出
	 * @param scaleOfLayout
	 */
	public void onPull(float scaleOfLayout);
	
}
