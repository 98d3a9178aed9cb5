package cf.common;

/**
 * Parameters of this simulation package.
 *
 */
// ---------------------------------------------------------------------------
public class Param {
    // ---------------------------------------------------------------------------

    // ======================================================
    // Simulation parameters
    // ======================================================
    //
    // Enable or disable information shown in command line
    public static final boolean SILENT = false;
    // indicate the directory for the log file
    public static final String LoggingDirectory = "logging";
    // When set to true, the 'logging/propagation' directory will be overwritten,
    // Otherwise, we will only append the log file to that directory.
    public static final boolean OverwriteLog = false;

    // When set to false, the mason engine is used to simulate
    // a node running on a synthetic virtual platform.
    // When set to true, the mason engine is used only to record
    // real time and schedule events. Essentially, we are running
    // a node on a real platform.
    public static boolean RealMode = true;


    // When set, it will enable mason platform, for the virtual world
    public static boolean EnableMason = false;

    // Number of rounds of repetition
    public static int Rounds = 1;

    // Show information separating different rounds
    public static boolean ShowRounds = true;

    // Simulation will be terminated at this time
    public static double MaxTime = 100000000;

    // The seed used in mersenne simulation (determines simulation runtime setting)
    public static long SimulationSeed = 1;

    // Turn on/off GUI.
    public static boolean GUI = false;

    // Verbosity level of printed information
    public static int Verbosity = 3;

    // Level of awareness
    public static boolean LogAwareness = false;

    // Level of reporting
    public static int Report = 0;


    // ======================================================
    // Real Time
    // ======================================================

    // If true, we will use the real time clock in time scheduling.
    public static boolean RealTime = true;

    // The longest time (in milliseconds)
    // that a node stays asleep
    public static int MaxSleepTime = 100;

    // If true, we will use the computer clock in time scheduling
    public static boolean UseComputerTime = false;

    // The times that time passes more quickly in simulation time
    // than in real run time
    public static int SpeedUp = 1;

    // When set, we synchronize simulation time and real time
    public static boolean LogicalTimeSync = true;

    // The maximum allowed deviation of the real time clock
    // from the simulation time
    public static double MaxTimeError = 0.0;

    // ======================================================
    // Cyber Engine Parameters
    // ======================================================
    //
    // If 'CyberThread' is enabled, the CyberEngine
    // will run as a separate thread from the world engine,
    // otherwise, the CyberEngine will not run as a separate thread
    public static boolean CyberThread = true;

    // If MultiQ is set to true, we use one priority queue
    // for each possible time slot to speed up event processing
    // Otherwise, we use the default priority queue
    public static boolean MultiQ = true;

    // The size of thread pool for simulation of network.
    // A larger number indicates more threads,
    // and may provide a better speedup
    public static int ThreadPoolSize = 10;


    // ======================================================
    // Real Network Parameters
    // ======================================================

    // If set, the socket will communicate on the real network;
    // otherwise, the network operations will be simulated.
    public static boolean UseRealNetwork = true;

    // The port number where the KnowledgeReceivers will listen to
    public static int SharedPort = 7777;

    // The port number range used by KnowledgeReceivers.
    public static int LocalPortMin = 7000;
    public static int LocalPortMax = 7010;
    // The delay (in seconds) between Hello msg broadcasts.
    public static int HelloBroadcastDelay = 1;
    // Time in seconds after which a network member is considered
    // non-alive and since then no network operations e.g. routing
    // are performed to it.
    public static int NeighborExpirationTime = 5;
    // The maximum number of hops that a neighbor can be before
    // it is not considered a neighbor. This is useful in cases
    // where multiple subnets are used and neighbor lookg-up
    // happens across subnets. Special value: zero - no limit
    public static int MultiHopDiscovery = 2;
    // Control whether to use UDP broadcasting.  This only applies
    // when using UDP non-simulation mode.  This should always be set
    // to true.  Otherwise, the node will not communicate with any
    // others.
    public static boolean EnableBroadcast = true;
    // Control if UDP broadcasting should use the unrestricted
    // broadcast address (255.255.255.255).  Broadcast messages to
    // the unrestricted address are limited to the local network.
    // But in some architectures, 255.255.255.255 is not an appropriate
    // broadcast address.
    public static boolean EnableUnrestrictedBroadcast = false;
    // broadcast whole KB over UDP
    public static boolean BroadcastKnowledge = false;
    //server address for test
    //ping by ip address
    //multiple addresses, use separator to split
    public static String[] UserDefinedNeighbors = new String[]{""};

    // ======================================================
    // Simulated broadcast parameters
    // ======================================================
    // enable simulation of knowledge updates
    public static boolean UseSimBroadcast = false;
    // synchronous network delay with the specified average
    public static double AvgDelay = 1;
    // if ExpDelay is set then delay is taken from an exponential distribution
    public static boolean ExpDelay = true;
    // if UniformDelay is set then delay is taken from a uniform distribution
    public static boolean UniformDelay = false;

    // ======================================================
    // Simulated network parameters
    // ======================================================
    // enable simulated network
    public static boolean UseSimNetwork = true;
    // the maximum number of nodes in the sim network
    public static int MaxNodes = 300;
    // the maximum number of bundles in the sim network
    public static int MaxBundles = 10000;
    // link cost
    public static double LinkCost = 0.0;
    // link bandwidth
    public static double LinkBandwidth = 2000000.0;
    // link latency
    public static double LinkLatency = 1.0;
    // link errer rate
    public static double LinkErrorRate = 0.0;
    // links are dynamic
    public static boolean DynamicLinks = false;
    // average up time of a link
    public static double AvgLinkUpTimeMin = 1;
    public static double AvgLinkUpTimeMax = 50;
    // average down time of a link
    public static double AvgLinkDownTimeMin = 1;
    public static double AvgLinkDownTimeMax = 50;
    // links are dynamic with a deterministic state transition
    public static boolean DeterministicLinks = false;
    // enable sensing link up/down events
    public static boolean LinkSensing = true;
    // link up sensing delay
    public static double LinkUpSenseDelay = 0;
    // link down sensing delay
    public static double LinkDownSenseDelay = 0;
    // link queue length
    public static int LinkQueueLength = Integer.MAX_VALUE;
    // the time it takes for the link to become available on a mobile node
    public static int MobilityTransitionDelay = 30;
    // Node attempts to keep bundles around (applies only if the node is not a router)
    public static boolean KeepBundles = false;
    // If 'KeepBundles' is enabled, 'KeepDataBundlesOnly' determines that the node keeps the data bundles only.
    public static boolean KeepDataBundlesOnly = true;
    // Amount of resources available to hold bundles on a node
    public static double BundleResources = Double.POSITIVE_INFINITY;
    // Bundle header size
    public static double BundleHeaderSize = 100;
    // Probabilistic knowledge item size
    public static int AvgKnowledgeItemSize = 100;
    // Queue length
    public static int BusyQueueLength = Integer.MAX_VALUE;
    // Discard expired bundles
    public static boolean DiscardExpiredBundles = true;
    // Discard incoming duplicate bundles.
    public static boolean DiscardIncomingDuplicate = true;
    // Minimum data bundle wait to be sent
    public static double MinBundleWaitingTime = 0;
    // Maximum data bundle wait to be sent
    public static double MaxBundleWaitingTime = 0;
    // Maximum # of hops
    public static int StopAfterHops = Integer.MAX_VALUE;
    // Retransmission delay
    public static double RetransmissionDelay = Double.POSITIVE_INFINITY;
    // Status bundle expiration time
    public static double StatusBundleExpiration = Double.POSITIVE_INFINITY;
    // Each node maintains its own position.
    // Weaker requirement of the following that a node has information about neighbor status.
    public static boolean MaintainNodeKnowledge = false;
    // For simulation purpose, use the correct status as knowledge
    // for the node status or GPS location information.
    // A good approximation is that all the nodes have invoked
    // a synchronization phase in the network boot-up stage.
    // Each node records the time difference between itself and the GPS time.
    // In the rest of communication, a node just attaches the recorded time difference
    // to the timestamp in the message transmitted.
    public static final long GPSDelay = 1000;
    // Enable node status knowledge modeling
    public static boolean MaintainNodeStatusKnowledge = false;
    // If enabled, update node status knowledge periodically
    public static boolean RefreshNodeStatusKnowledge = false;
    // Status refresh interval
    public static double NodeStatusRefreshInterval = 100;
    // Enable node statistics knowledge modeling
    public static boolean MaintainNodeStatisticsKnowledge = false;
    // Update node statistics knowledge periodically
    public static boolean RefreshNodeStatisticsKnowledge = false;
    // Refresh interval of node statistics knowledge.
    public static double NodeStatisticsRefreshInterval = 1000;
    // Enable link knowledge modeling
    public static boolean MaintainLinkKnowledge = false;
    // Enable link status knowledge modeling
    public static boolean MaintainLinkStatusKnowledge = false;
    // Update link status knowledge periodically
    public static boolean RefreshLinkStatusKnowledge = false;
    // Update interval
    public static double LinkStatusRefreshInterval = 100;
    // Enable link statistics knowledge modeling
    public static boolean MaintainLinkStatisticsKnowledge = false;
    // Update link statistics knowledge periodically
    public static boolean RefreshLinkStatisticsKnowledge = false;
    // Refresh interval.
    public static double LinkStatisticsRefreshInterval = 1000;
    // Bundle status knowledge dissemination interval
    public static double BundleStatusDisseminationIntervalMin = 100;
    public static double BundleStatusDisseminationIntervalMax = 100;
    // Probabilistic knowledge dissemination interval
    public static double KnowledgeDisseminationIntervalMin = 1;
    public static double KnowledgeDisseminationIntervalMax = 2;
    // Maximum probabilistic knowledge size per bundle
    public static int MaxKnowledgeItemsPerBundle = 1000;
    public static double ReflectionParameter = .6;
    public static DisseminationPolicyEnum DisseminationPolicy = DisseminationPolicyEnum.PROB_REF;

    public enum DisseminationPolicyEnum {
        FLOOD, PROB_REF, PROB_REF_FINE,
    }

    public static boolean SharedKnowledgeBase = false;

    // ======================================================
    // Stage network parameters
    // ======================================================
    // enable stage network
    public static boolean EnableStage = false;
    // use Stage topology (if false, connect each node to another with a link)
    public static boolean UseStageLinks = true;
    // use Stage to transfer messages from location to location (if false, bundles are transferred instantly)
    public static boolean UseStageTransfer = false;
    // default application knowledge expiration time
    public static double PingKnowledgeExpireTime = 20;
    public static double PingResponseKnowledgeExpireTime = 20;
    // Implement urgent KnowledgeHandleEvent.
    public static boolean PingUrgentResponse = true;
    // ======================================================
    // Other parameters
    // ======================================================
    //
    // The base seed used for EngingID generation.
    // A negative/zero value indicates the rand() generator
    public static long EngineIdSeed = 0;
    // Use trajectory prediction
    public static boolean TrajectoryPrediction = true;

    // ---------------------------------------------------------------------------
}

// ---------------------------------------------------------------------------
