package cn.com.quarinix.agrinews.zlibrary.util;

/**
 * 树节点，TreeBuilder 构造结果的元素类型
 */
public class TreeNode<T> {
}
