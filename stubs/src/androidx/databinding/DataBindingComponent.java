/*
 * Stands in for androidx.databinding.DataBindingComponent, the interface the Android Gradle build
 * generates for data binding (no artifact holds it). The app declares no binding adapters, so it
 * has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
