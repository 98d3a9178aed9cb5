package pado.api;

/**
 * Parameters of PADO. PADOApp.readParam sets the first group from the "param" file, in this
 * order; the last group is set in code.
 */
public class PADOParam {
	public static int NUM_THREADS;
	public static String NEIGHBOR_FACILITATOR;
	// kernel: a run ends at this time; zero or less turns the limit off
	public static int TIME_LIMIT;
	// termination
	public static int GENERATION_LIMIT;
	public static double CONVERGE_RATE_LIMIT;
	public static int CONTD_CONV_GEN_LIMIT;
	// evolutionary algorithm: generations per sharing period, population, parents, offspring
	public static int SHARING_PERIOD;
	public static int ALPHA;
	public static int MU;
	public static int LAMDA;
	public static double MUTATION_RATE;
	// knowledge
	public static double SHARING_PRBOBABILITY;
	public static int CONV_KNOWLEDGE_EXPIRE_TIME;
	// single state iteration
	public static int SINGLE_STATE_ITERATION;
	public static int M;
	public static int ARCHIVE_SIZE;
	public static boolean GUI;
	public static int SNAPSHOT_PERIOD;

	// 1 prints the per-period lines
	public static int PRINT = 1;
	// share best individuals and convergence rates with the other nodes
	public static boolean SHARING = true;
	// local search: convergence never ends a run
	public static boolean LS = false;
	// keep the task running after the end is announced
	public static boolean CONT_PADO = false;
}
