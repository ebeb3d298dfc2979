package cn.valririo.www.otto;

/** The sale's customer was chosen or cleared: the screens showing it read it again. */
public class CustomerChangeEvent {
}
