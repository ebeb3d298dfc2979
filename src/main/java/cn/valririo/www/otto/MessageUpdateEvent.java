package cn.valririo.www.otto;

/** The messages or notices changed: screens showing a message count refresh it. */
public class MessageUpdateEvent {
}
