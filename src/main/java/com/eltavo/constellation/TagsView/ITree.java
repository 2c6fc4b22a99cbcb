package com.eltavo.constellation.TagsView;

/**
 * Tree stored as first-child / next-sibling links; every method tolerates a null node.
 */
public interface ITree<Value> {
	/**
	 * 是否空树
	 */	
	public boolean isEmpty();
	
	/**
	 * 获取树的数目
	 */
	public int getCount();
	
	/**获取指定节点子节点个数
	 * @param node
	 */
	public int getChildCount(Node node);
	
	/**
	 * 获取树的深度
	 * @return 深度
	 */
	public int getHeight();
	
	/**
	 * @param node
	 * @return 获取指定节点子树的深度
	 */
	public int getChildHeight(Node node);
	
	/**放置根节点
	 * @param node
	 */
	public void putRoot(Node node);
	
	/**
	 * 获取指定子节点
	 * @param parent  父节点
	 * @param indexOfSibling 位置
	 */
	public Node getChild(Node parent, int indexOfSibling);
	
	/**找到兄弟节点的最后一个节点,并给它加上兄弟
	 * @param pSlibling
	 * @param val 节点值
	 * @return 新加的节点，失败返回null
	 */
	public Node putLastSibling(Node pSlibling, Value val);
	
	/**最后一个兄弟节点
	 * @param pSlibling
	 * @return 兄弟节点
	 */
	public Node getLastSibling(Node pSlibling);
	
	/**
	 * @param pParent
	 * @param val 子节点值
	 */
	public Node putLastChild(Node pParent, Value val);
	
	
	/**获取最后一个子节点
	 * @param pParent
	 */
	public Node getLastChild(Node pParent);
}
