package stub;

/** The endpoints the app calls, each part's in its own group below. */
final class Routes {
    private Routes() {
    }

    static void register(StubServer s) {
        SignInRoutes.register(s);
        StocktakeRoutes.register(s);
        WarehouseRoutes.register(s);
        WarehouseRoutes.registerCloudPrint(s);
        CustomerRoutes.register(s);
        WebOrderRoutes.register(s);
        StockRoutes.register(s);
        SettingsRoutes.register(s);
        CheckoutRoutes.register(s);
        AcquiringRoutes.register(s);
        MiscRoutes.register(s);
        AppointmentRoutes.register(s);
        ProductRoutes.register(s);
        HistoryRoutes.register(s);
        DeliveryRoutes.register(s);
        KioskRoutes.register(s);
        GroupBuyRoutes.register(s);
        StockFlowRequestRoutes.register(s);
        TraceCodeRoutes.register(s);
        StallTaskRoutes.register(s);
        ReturnsOrderRoutes.register(s);
        CheckZeroRoutes.register(s);
        PrepaidCardRoutes.register(s);
        QrPayRoutes.register(s);
        CouponRoutes.register(s);
        CouponCancelRoutes.register(s);
        MemberSearchRoutes.register(s);
        WholesaleRoutes.register(s);
        ProduceRoutes.register(s);
        OutboundRoutes.register(s);
        CashRoutes.register(s);
        RfidBindingRoutes.register(s);
        CollectRoutes.register(s);
        SubPlanRoutes.register(s);
        WarehouseListRoutes.register(s);
        StoreSalesRoutes.register(s);
        ProductEditRoutes.register(s);
        TransferStoreRoutes.register(s);
        OcrRoutes.register(s);
        WaybillRoutes.register(s);
        SowRoutes.register(s);
        CouponScanRoutes.register(s);
        PushRoutes.register(s);
    }
}
