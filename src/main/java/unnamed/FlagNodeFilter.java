package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeFilter;

/**
 * Node filter that hands each visited node, together with a shared flag, to {@code Element.f}.
 */
public final class FlagNodeFilter implements NodeFilter {
    public final AtomicBoolean flag;

    public FlagNodeFilter(AtomicBoolean flag) {
        this.flag = flag;
    }

    @Override
    public final FilterResult head(Node node, int i) {
        // Every node is passed the same flag instance held by this filter.
        return Element.f(this.flag, node, i);
    }

    @Override
    public FilterResult tail(Node node, int i) {
        // Tail always continues, so only head can prune or stop the traversal.
        return NodeFilterHelper.continueTail(this, node, i);
    }

    @Override
    public void traverse(Node node) {
        NodeFilterHelper.filterTraverse(this, node);
    }
}
