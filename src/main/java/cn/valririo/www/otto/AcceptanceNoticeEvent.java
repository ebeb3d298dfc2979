package cn.valririo.www.otto;

/** A goods acceptance notice came in: the acceptance reminder is refreshed. */
public class AcceptanceNoticeEvent {
}
