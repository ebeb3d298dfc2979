package cn.valririo.www.otto;

/** Asks the screens showing data to load it again. */
public class RefreshEvent {
}
