/*
 * Holds the protobuf file descriptor that defines the two-method service, which the descriptor
 * suppliers in LauncherServerInfoServiceGrpc read. The descriptor is built once, when the class
 * initializes, from serialized descriptor data and the already built descriptor of ServerProtocol,
 * and getDescriptor then returns it.
 */
package com.renverio.mt.launcher.service.server;

// source: service/LauncherServerInfoService.proto

public final class LauncherServerInfoServiceOuterClass {
  private LauncherServerInfoServiceOuterClass() {}
  /**
   * Empty, since this schema declares no extensions.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Widens the full registry to its lite base and delegates, so this overload also registers
   * nothing.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }

  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized schema read at class initialization. It must be kept byte-exact, since any change
    // can make building fail.
    java.lang.String[] descriptorData = {
      "\n\'service/LauncherServerInfoService.prot" +
      "o\022\"com.renverio.mt.launcher.service.server\032\035" +
      "protocol/ServerProtocol.proto2\272\002\n\031Launch" +
      "erServerInfoService\022\221\001\n\020getServerVersion" +
      "\022<.com.renverio.mt.launcher.protocol.server.G" +
      "etServerVersionRequest\032=.com.renverio.mt.laun" +
      "cher.protocol.server.GetServerVersionRes" +
      "ponse\"\000\022\210\001\n\rGetServerInfo\0229.com.fxe.mt.l" +
      "auncher.protocol.server.GetServerInfoReq" +
      "uest\032:.com.renverio.mt.launcher.protocol.serv" +
      "er.GetServerInfoResponse\"\000B\002P\001b\006proto3"
    };
    // Resolves the imports in the data against this dependency array. A mismatch throws during
    // class initialization, which makes the class unusable.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.renverio.mt.launcher.protocol.server.ServerProtocol.getDescriptor(),
        });
    com.renverio.mt.launcher.protocol.server.ServerProtocol.getDescriptor();
  }
}
