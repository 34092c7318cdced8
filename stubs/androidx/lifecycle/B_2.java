// Stand-in for the lifecycle library's observer interface, under the name the code uses.
package androidx.lifecycle;

public interface B_2 {
    void onChanged(Object value);
}
