package androidx.databinding;

/**
 * The app-level component interface that the data-binding runtime and the binding classes name:
 * it would hand out the instances of instance binding adapters, and the app declares none.
 */
public interface DataBindingComponent {
}
