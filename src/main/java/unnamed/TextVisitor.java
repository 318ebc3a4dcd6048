/*
 * A jsoup node visitor that passes its caller-supplied StringBuilder to Element._lambda$data$2 at
 * each node head and does nothing at tails. traverse walks from the given root through
 * NodeTraversor.traverse.
 */
package unnamed;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

public final class TextVisitor implements NodeVisitor {
   public final StringBuilder builder;

   @Override
   public void traverse(Node root) {
      NodeVisitorKt.traverse(this, root);
   }

   @Override
   public final void head(Node node, int depth) {
      Element._lambda$data$2(this.builder, node, depth);
   }

   @Override
   public void tail(Node node, int depth) {
      NodeVisitorKt.tailVisit(this, node, depth);
   }

   public TextVisitor(StringBuilder builder) {
      this.builder = builder;
   }
}
