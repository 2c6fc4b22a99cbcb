package com.eltavo.constellation;

import java.util.HashMap;

/**
 * Receives comment parameters as a map from name to value.
 */
public interface OnCommentListener{
	public void onComment(HashMap<String,Object> params);
}
