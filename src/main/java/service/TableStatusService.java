package service;

/** The tables' states as the host till keeps them. */
public class TableStatusService {
}
