/*
 * noopTail does nothing. traverseVisitor has jsoup's NodeTraversor walk the node's subtree,
 * calling the visitor on each node.
 */
package unnamed;

import org.jsoup.nodes.Node;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

public final class NodeVisitorHelper {
    public static void noopTail(NodeVisitor nodeVisitor, Node node, int depth) {
    }

    public static void traverseVisitor(NodeVisitor nodeVisitor, Node node) {
        NodeTraversor.traverse(nodeVisitor, node);
    }
}
