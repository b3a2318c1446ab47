/**
 * The example host. The NFI and its backend are found as services of the framework.
 */
module nfi.example {
    requires org.graalvm.truffle;
}
