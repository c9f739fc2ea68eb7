package com.galnebex.client.listener;

/**
 * Reports the selected position and second-level position for single and multiple selection.
 */
public interface DDOnClickListenerInterface {
	/**
	 * 单选和多选参数获取
	 * @param position
	 * @param secondposition
	 */
	public void OnSelectOnClickListener(int position, int secondposition);

}
