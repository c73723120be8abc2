package stub.server;
class OrderApi { static void register(BackendServer s, State st) {} }
