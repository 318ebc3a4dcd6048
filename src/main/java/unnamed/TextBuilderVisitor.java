package unnamed;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

/**
 * Node visitor that hands each visited node, together with a shared builder, to {@code Element.e}.
 */
public final class TextBuilderVisitor implements NodeVisitor {
    public final StringBuilder builder;

    public TextBuilderVisitor(StringBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void head(Node node, int i) {
        // Every node shares one builder, which is used across the whole traversal in visit order.
        Element.e(this.builder, node, i);
    }

    @Override
    public void tail(Node node, int i) {
        // Leaving a node does nothing; all work happens in head.
        NodeVisitorHelper.noopTail(this, node, i);
    }

    @Override
    public void traverse(Node node) {
        NodeVisitorHelper.traverseVisitor(this, node);
    }
}
