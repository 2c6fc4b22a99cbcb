/*
 * Holds a value plus links to its first child, next sibling and parent.
 */
package com.eltavo.constellation.TagsView;

/**
* 说明：树节点
 */
public class Node<Value> {
	int Key;
	Value val;
	Node child;		//子节点
	Node sibling;		//兄弟节点
	Node parent;
	int childCount;			//子节点个数
	int N;
	public Node(Value val){
		this.val = val;
	}
}
