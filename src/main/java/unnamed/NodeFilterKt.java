/*
 * Default pieces for jsoup node filters: a tail step that always answers CONTINUE, and a walk that
 * hands the filter and root to NodeTraversor.filter.
 */
package unnamed;

import org.jsoup.nodes.Node;
import org.jsoup.select.NodeFilter;
import org.jsoup.select.NodeTraversor;

public final class NodeFilterKt {
   public static NodeFilter.FilterResult tailContinue(NodeFilter filter, Node node, int depth) {
      return NodeFilter.FilterResult.CONTINUE;
   }

   public static void filter(NodeFilter filter, Node root) {
      NodeTraversor.filter(filter, root);
   }
}
