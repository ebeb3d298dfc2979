package cn.valririo.www.otto;

/** The pages of a flow (the OCR stock-in's camera, crop and order) that subscribe to it close. */
public class ClosePageEvent {
}
