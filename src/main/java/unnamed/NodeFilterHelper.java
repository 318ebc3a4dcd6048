/*
 * continueTail answers CONTINUE regardless of node or depth. filterTraverse has jsoup's
 * NodeTraversor walk the node's subtree with the given filter.
 */
package unnamed;

import org.jsoup.nodes.Node;
import org.jsoup.select.NodeFilter;
import org.jsoup.select.NodeTraversor;

public final class NodeFilterHelper {
    public static NodeFilter.FilterResult continueTail(NodeFilter nodeFilter, Node node, int depth) {
        return NodeFilter.FilterResult.CONTINUE;
    }

    public static void filterTraverse(NodeFilter nodeFilter, Node node) {
        NodeTraversor.filter(nodeFilter, node);
    }
}
