package service

/** Tells the host which tables are busy; created by the checkout on first use. */
class TableStatusService
