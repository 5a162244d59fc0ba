/*
 * Contract for building a TreeNode<T> list from a flat list of T.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import java.util.List;

/**
 * 树构造器  
 */ 
public interface TreeBuilder <T> { 
    public List<TreeNode<T>> build(List<T> nodes);
}
