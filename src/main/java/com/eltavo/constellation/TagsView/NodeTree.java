/*
 * Builds a first-child/next-sibling tree, where each node points to its first child and the
 * remaining children hang off that child's sibling chain. putLastChild and putLastSibling append
 * at the end of a chain and increment the parent's childCount. When the value is an Integer they
 * also add it to the parent's N, so a parent keeps both its child count and the sum of its
 * children's values. Counting, height and child lookup walk the same links down from root, which
 * putRoot sets and which starts out null.
 */
package com.eltavo.constellation.TagsView;

/**
* 说明：树结构体
 */
public class NodeTree<Value> implements ITree<Value> {

	public Node root = null;

	// 是否空树
	@Override
	public boolean isEmpty() {
		return root == null;
	}

	// 获取树的数目
	@Override
	public int getCount() {
		// Counts the root plus every node in each root child's subtree.
		if (root == null) {
			return 0;
		}
		int count = 1;
		Node p = root.child;
		// The loop runs root.childCount times, so it relies on that count matching the length of
		// root.child's sibling chain, which holds when children are added through putLastChild.
		for (int i = 0; i < root.childCount; i++) {
			count += countSubtree(p);
			p = p.sibling;
		}
		return count;
	}

	// 子树节点总数（含自身）
	private int countSubtree(Node node) {
		if (node == null) {
			return 0;
		}
		int count = 1;
		Node p = node.child;
		while (p != null) {
			count += countSubtree(p);
			p = p.sibling;
		}
		return count;
	}

	// 指定节点子节点个数
	@Override
	public int getChildCount(Node node) {
		return node == null ? 0 : node.childCount;
	}

	// 兄弟节点个数
	public int getRightSliblig(Node pNode) {
		// Counts pNode itself plus every node after it on its sibling chain; for children A, B and
		// C, passing B gives getRight(C)+1 = (0+1)+1 = 2.
		return pNode == null ? 0 : getRightSliblig(pNode.sibling) + 1;
	}

	// 获取树的深度
	@Override
	public int getHeight() {
		return getChildHeight(root);
	}

	// 指定节点子树的深度
	@Override
	public int getChildHeight(Node pNode) {
		// A null node gives 0 and a leaf gives 1; a root whose only child has one child of its own
		// gives 3.
		int depth = 0;
		if (pNode != null) {
			// Adds one level for this node to the greatest height among its children.
			int pDepthChild = 0;
			for (Node c = pNode.child; c != null; c = c.sibling)
				pDepthChild = Math.max(pDepthChild, getChildHeight(c));
			depth = pDepthChild + 1;
		}
		return depth;
	}

	// 获取指定子节点
	@Override
	public Node getChild(Node node, int indexOfSibling) {
		// The do/while(false) is only a block that break can leave early; index 0 gives the first
		// child, and because the walk stops at the end of the chain, an index equal to childCount
		// passes the check and yields the last child.
		do {
			if (node == null || node.childCount < indexOfSibling)// 没有子节点
			{
				node = null;
				break;
			}
			Node pChild = node.child;
			int index = 0;
			while (index < indexOfSibling && pChild.sibling != null) {
				pChild = pChild.sibling;
				index++;
			}
			node = pChild;
		} while (false);
		return node;
	}
	
	// 找到兄弟节点的最后一个节点,并给它加上兄弟
	@Override
	public Node putLastSibling(Node pSlibling, Value val) {
		if (pSlibling == null)
			return null;
		// The new node goes after the last node of the chain, whichever chain member was passed
		// in.
		while (pSlibling.sibling != null) {
			pSlibling = pSlibling.sibling;
		}
		pSlibling.sibling = new Node<Value>(val);
		pSlibling.sibling.parent = pSlibling.parent;
		// Requires the chain to have a parent; children added by putLastChild always have one.
		pSlibling.parent.childCount++;
		if(val instanceof Integer){
			pSlibling.parent.N+=(Integer)val;
		}
		return pSlibling.sibling;
	}

	// 获取最后一个子节点
	@Override
	public Node getLastChild(Node pParent) {
		if (pParent == null || pParent.child == null)
			return null;
		Node child = pParent.child;
		while (child.sibling != null) {
			child = child.sibling;
		}
		return child;
	}

	// 获取最后一个兄弟节点
	@Override
	public Node getLastSibling(Node pSlibling) {
		// Returns null when the given node has no following sibling, whereas getLastChild returns
		// a lone child.
		if (pSlibling == null || pSlibling.sibling == null)
			return null;
		while (pSlibling.sibling != null) {
			pSlibling = pSlibling.sibling;
		}
		return pSlibling;
	}

	// 放置根节点
	@Override
	public void putRoot(Node node) {
		root = node;
	}

	// 给节点加上子节点
	@Override
	public Node putLastChild(Node pParent, Value val) {
		if (pParent == null)
			return null;
		// Only the first child is linked here; later children go through putLastSibling, which
		// does the same counting.
		if (pParent.child == null) {
			pParent.child = new Node<Value>(val);
			pParent.child.parent = pParent;
			pParent.child.parent.childCount++;
			if(val instanceof Integer){
				pParent.N+=(Integer)val;
			}
			return pParent.child;
		} else {
			return putLastSibling(pParent.child, val);
		}
	}
}
