/*
 * Default pieces for jsoup node visitors: an empty tail step, and a walk that hands the visitor
 * and root to NodeTraversor.traverse.
 */
package unnamed;

import org.jsoup.nodes.Node;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

public final class NodeVisitorKt {
   public static void tailVisit(NodeVisitor visitor, Node node, int depth) {
   }

   public static void traverse(NodeVisitor visitor, Node root) {
      NodeTraversor.traverse(visitor, root);
   }
}
