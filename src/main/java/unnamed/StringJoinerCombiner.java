/*
 * A shared combiner that joins two StringUtil.StringJoiner values through
 * StringUtil._lambda$joining$2 and hands back the left one.
 */
package unnamed;

import java.util.function.BinaryOperator;

import org.jsoup.internal.StringUtil;

public final class StringJoinerCombiner implements BinaryOperator {
   public static final StringJoinerCombiner INSTANCE = new StringJoinerCombiner();

   @Override
   public final Object apply(Object left, Object right) {
      // Both arguments are cast, so a value that is not a StringJoiner fails with
      // ClassCastException.
      StringUtil.StringJoiner joiner = (StringUtil.StringJoiner)left;
      StringUtil._lambda$joining$2(joiner, (StringUtil.StringJoiner)right);
      return joiner;
   }
}
