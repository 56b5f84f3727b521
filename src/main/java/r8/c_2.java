/*
 * An AbstractList base whose final remove(int) and size() forward to the abstract b and a. A
 * subclass supplies b, a and get.
 */
package r8;

import java.util.AbstractList;
import java.util.List;

public abstract class c_2<E> extends AbstractList<E> implements List<E> {

    protected c_2() {
    }

    /**
     * 移除指定索引上的元素。
     */
    public abstract E b(int index);

    /**
     * 计数
     */
    abstract public int a();

    @Override
    public final E remove(int index) {
        return b(index);
    }

    @Override
    public final int size() {
        return a();
    }
}
