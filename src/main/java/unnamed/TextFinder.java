/*
 * A jsoup node filter that passes a shared AtomicBoolean to Element._lambda$hasText$1 at each node
 * head and answers CONTINUE at each tail. Its walk starts through NodeTraversor.filter. The caller
 * supplies the flag and keeps the reference, so it can read the flag after traverse returns.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeFilter;

public final class TextFinder implements NodeFilter {
   public final AtomicBoolean found;

   @Override
   public final NodeFilter.FilterResult head(Node node, int depth) {
      return Element._lambda$hasText$1(this.found, node, depth);
   }

   @Override
   public void traverse(Node root) {
      NodeFilterKt.filter(this, root);
   }

   @Override
   public NodeFilter.FilterResult tail(Node node, int depth) {
      return NodeFilterKt.tailContinue(this, node, depth);
   }

   public TextFinder(AtomicBoolean found) {
      this.found = found;
   }
}
